/*
 * Static helpers that forward each call unchanged to SequenceFactory or to the inherited
 * SequenceUtils methods, converting between iterators, iterables, lists and Kotlin sequences.
 */
package collections;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

import java.util.Iterator;
import java.util.List;

public final class IterableUtilsKt
extends SequenceUtils {
  public static Sequence fromIterator(Iterator iterator) {
    return SequenceFactory.fromIterator(iterator);
  }

  public static Iterable asIterable(Sequence sequence) {
    return SequenceUtils.asIterable(sequence);
  }

  public static Sequence transformed(Sequence sequence, Function1 transform) {
    return SequenceUtils.transformed(sequence, transform);
  }

  public static List toList(Sequence sequence) {
    return SequenceUtils.toList(sequence);
  }
}
