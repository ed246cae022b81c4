/*
 * Lets Java code turn an Iterator into a Kotlin Sequence via the standard library.
 */
package collections;

import java.util.Iterator;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public class SequenceFactory {
  public static Sequence fromIterator(Iterator iterator) {
    return SequencesKt.asSequence(iterator);
  }
}
