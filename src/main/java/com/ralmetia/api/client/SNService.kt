package com.ralmetia.api.client

/** The REST endpoints ServiceClients builds: ApiService, and UploadApi on the long-timeout client. */
typealias SNService = ApiService
typealias SNLongService = UploadApi
