package com.ralmetia.forms.controllers

import com.ralmetia.customform.cache.RequestRepository
import com.ralmetia.nav.AppLogger

/**
 * What the form screens share for sending form requests: the request repository, and the logger
 * that reports the results to the user. FormServiceInjector fills both.
 */
class FormService {
    lateinit var requestRepository: RequestRepository
    lateinit var appLogger: AppLogger
}
