/*
 * A single static setter that stores a GlossaryRepository in GlossaryActivity's glossaryUtils
 * field.
 */
package com.ralmetia.learn.controllers;

import com.ralmetia.glossary.data.GlossaryRepository;

public final class GlossaryActivityInjector {
  public static void injectGlossaryRepository(GlossaryActivity activity, GlossaryRepository glossaryRepository) {
    activity.glossaryUtils = glossaryRepository;
  }
}
