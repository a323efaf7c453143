/*
 * Null-aware equality helpers for lists and maps of Equatable values; element equality is always
 * decided by equalItems.
 */
package app.compare;

import java.util.List;
import java.util.Map;

public final class Equalizer {

  public static final Equalizer INSTANCE = new Equalizer();

  private Equalizer() {}

  public final boolean equalLists(List<? extends Equatable> list1, List<? extends Equatable> list2) {
    // Two nulls are equal. Otherwise the sizes must match and each item of list1 needs some match
    // in list2, in any order, and matches are not paired off.
    return (list1 == null && list2 == null)
        || (list1 != null
            && list2 != null
            && list1.size() == list2.size()
            && !list1.stream()
              .anyMatch(
                  it -> !list2
                      .stream()
                      .anyMatch(it2 -> INSTANCE.equalItems(it, it2))
              )
        );
  }

  public final boolean equalMaps(
      Map<?, ? extends Equatable> map1,
      Map<?, ? extends Equatable> map2
  ) {
    // Each key of map1 is looked up in map2; a missing key yields null, which equals only a null
    // value.
    return (map1 == null && map2 == null)
        || (map1 != null
            && map2 != null
            && map1.size() == map2.size()
            && !map1.entrySet().stream()
                .anyMatch(
                    it -> !INSTANCE.equalItems(it.getValue(), map2.get(it.getKey()))
                )
        );
  }

  public final boolean equalItems(Equatable item1, Equatable item2) {
    return (item1 == null && item2 == null)
        || (item1 != null && item2 != null && item1.matches(item2));
  }

}
