/*
 * Single static setter that stores a SessionStorage in the repository field of a DevToolsActivity.
 */
package com.ralmetia.auth.controllers;

import com.ralmetia.auth.utils.SessionStorage;

public final class DevToolsAccessors {
  public static void injectRepository(DevToolsActivity devToolsActivity, SessionStorage repository) {
    devToolsActivity.repository = repository;
  }
}
