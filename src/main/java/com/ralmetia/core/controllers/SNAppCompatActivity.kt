package com.ralmetia.core.controllers

/** The activities' base class is SNBaseActivity; some callers name it SNAppCompatActivity. */
typealias SNAppCompatActivity = SNBaseActivity
