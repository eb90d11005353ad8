package com.ralmetia.application

import android.app.Application

class AppInitializer
{
    companion object
    {
        // No initialization is performed here.
        fun initialize(app: Application)
        {
        }
    }
}
