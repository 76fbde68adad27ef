/*
 * Small collection and query-string helpers: null-or-empty tests, a list filled with nulls,
 * encoding a map as a query string and splitting one back into decoded pairs, array subtraction,
 * and lookup in a list of pairs. Each function reads only its arguments and returns a new list,
 * string or value.
 */
package io.moreless.tide2.extension;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CollectionKt
{
  public static final <T> boolean isNullOrEmpty(@Nullable final Collection<? extends T> collection) {
    // The second test is reached only for a non-null collection, so null and empty both give true.
    return collection == null || (collection != null && collection.isEmpty());
  }

  /**
   * Builds a mutable list with one null added for each element the range from
   * ThreadCheckKt.createRange yields.
   */
  @NotNull
  public static final <T> List<T> listOfNulls(final int size) {
    final Iterable<Integer> iterable = (Iterable<Integer>)ThreadCheckKt.createRange(0, size);
    final Collection<T> collection = (Collection<T>)new ArrayList<T>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
    final Iterator<Integer> iterator = iterable.iterator();
    while (iterator.hasNext()) {
      ((kotlin.collections.IntIterator)iterator).nextInt();
      collection.add(null);
    }
    return (List<T>)collection;
  }

  // Joins the entries as URI-encoded "key=value" pairs separated by "&".
  @NotNull
  public static final String toQueryString(@NotNull final Map<String, String> map) {
    // A limit of -1 means the join is never truncated; an entry "a b" to "c" becomes "a%20b=c".
    return kotlin.collections.CollectionsKt.joinToString((Iterable)map.entrySet(), (CharSequence)"&", "", "", -1, "...", (kotlin.jvm.functions.Function1<Map.Entry<String, String>, CharSequence>)entry -> {
      final String key = entry.getKey();
      final String value = entry.getValue();
      return Uri.encode(key) + "=" + Uri.encode(value);
    });
  }

  /**
   * Splits on every "&", then splits each part at most once on "=", so "a=b=c" gives ("a", "b=c");
   * keys and values are URI-decoded. A part with no "=", including the single part of an empty
   * string, has no index 1, so get(1) throws IndexOutOfBoundsException.
   */
  @NotNull
  public static final List<kotlin.Pair<String, String>> parseQuery(@NotNull final String s) {
    final Iterable parts = kotlin.text.StringsKt.split((CharSequence)s, new String[] { "&" }, false, 0);
    final Collection collection = (Collection<? super Object>)new ArrayList<Object>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(parts, 10));
    for (final String s2 : (Iterable<String>)parts) {
      final List<String> keyValue = kotlin.text.StringsKt.split((CharSequence)s2, new String[] { "=" }, false, 2);
      final String key = (String)keyValue.get(0);
      final String value = (String)keyValue.get(1);
      collection.add(new kotlin.Pair<String, String>(Uri.decode(key), Uri.decode(value)));
    }
    return (List<kotlin.Pair<String, String>>)collection;
  }

  /**
   * Keeps the array elements that the collection does not contain, in array order and with
   * duplicates, using the collection's own contains.
   */
  @NotNull
  public static final <E> List<E> minus(@NotNull final E[] array, @NotNull final Collection<? extends E> collection) {
    final List<E> list = (List<E>)new ArrayList<Object>();
    for (final E e : array) {
      if (!collection.contains(e)) {
        list.add(e);
      }
    }
    return (List<E>)list;
  }

  // Returns the second value of the first pair whose first value equals k, or null.
  @Nullable
  public static final <K, V> V findValue(@NotNull final List<? extends kotlin.Pair<? extends K, ? extends V>> list, final K k) {
    kotlin.Pair<? extends K, ? extends V> found = null;
    for (final kotlin.Pair<? extends K, ? extends V> pair : list) {
      // areEqual also matches a null key against a null first value.
      if (Intrinsics.areEqual(pair.getFirst(), k)) {
        found = pair;
        break;
      }
    }
    return (found != null) ? found.getSecond() : null;
  }
}
