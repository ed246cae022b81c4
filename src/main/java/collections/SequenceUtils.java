/*
 * Static wrappers that let Java call Kotlin's sequence functions: transformed maps lazily, so the
 * function runs only as the sequence is walked, while toList walks it at once.
 */
package collections;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public class SequenceUtils {
  public static Iterable asIterable(Sequence sequence) {
    return SequencesKt.asIterable(sequence);
  }

  public static Sequence transformed(Sequence sequence, Function1 transform) {
    return SequencesKt.map(sequence, transform);
  }

  public static List toList(Sequence sequence) {
    return SequencesKt.toList(sequence);
  }
}
