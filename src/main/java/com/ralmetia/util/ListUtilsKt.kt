/*
 * Adds small helpers to read, compare and reorder lists.
 */
package com.ralmetia.util

/**
 * Compares elements at each index with equals, so order matters: [1,2] and [2,1] are not equal.
 */
fun <T> List<T>.listEquals(list: List<T>): Boolean {
  if (size != list.size) {
    return false
  }
  (0 until size).forEach {
    if (get(it) != list[it]) {
      return false
    }
  }
  return true
}

fun <T> List<T>.second(): T {
  if (size < 2) {
    throw NoSuchElementException("Calling second() when list has less than two items")
  }

  return get(1)
}

/**
 * Returns a new list in which the chosen item comes first and the original order wraps around
 * after it. For example, [a,b,c,d] with index 2 gives [c,d,a,b].
 */
fun <T> List<T>.rotateItemToFirst(index: Int): List<T> {
  if (index < 0 || size <= index) {
    throw IndexOutOfBoundsException()
  }

  val result = mutableListOf<T>()
  result.addAll(subList(index, size))
  result.addAll(subList(0, index))

  return result
}
