package com.ralmetia.util

/** Function form of [List.rotateItemToFirst]: the same list turned so that list[index] comes first. */
fun <T> rotateItemToFirst(list: List<T>, index: Int): List<T> = list.rotateItemToFirst(index)
