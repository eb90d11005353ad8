package com.ralmetia.core.activities

/** The screen injector's name for the activity that shows the scanner tips. */
typealias TipActivity = com.ralmetia.scanner.controllers.ScannerTipsActivity
