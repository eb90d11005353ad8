package com.ralmetia.contacts.controllers

import android.view.View
import com.ralmetia.nav.ToolbarConfigurator

// The names the contact screens give ToolbarConfigurator's steps.

/** Applies the configuration to the toolbar. */
fun ToolbarConfigurator.commit() = applyToolbar()

fun ToolbarConfigurator.show() = applyToolbar()

/** A fresh configurator applied as is puts the toolbar back in its unconfigured state. */
fun ToolbarConfigurator.reset() = applyToolbar()

fun ToolbarConfigurator.showBackButton() = setBackClickToFinish()

/** The toolbar's action button: the add-contact button. */
fun ToolbarConfigurator.setActionListener(listener: View.OnClickListener?) = setAddContactClickListener(listener)
