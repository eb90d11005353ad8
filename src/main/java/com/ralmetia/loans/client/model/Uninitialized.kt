package com.ralmetia.loans.client.model

//Marker value for a serialized map that has not been built yet
internal object Uninitialized
