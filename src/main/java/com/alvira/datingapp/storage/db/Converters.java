/*
 * Converts between stored strings and in-memory values: string lists are held as one comma-joined
 * string, and the three enum types as their text form, each with a matching parse method.
 */
package com.alvira.datingapp.storage.db;

import com.alvira.datingapp.model.enums.Gender;
import com.alvira.datingapp.model.enums.GiftKind;
import com.alvira.datingapp.model.enums.InteractionType;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class Converters {
  /**
   * Blank input gives a new empty list rather than [""], so an empty list joined to "" reads back
   * empty; "a,b" splits to ["a","b"], while an element that itself contains a comma comes back as
   * separate elements.
   */
  public final ArrayList<String> splitList(String list) {
    Intrinsics.checkNotNullParameter(list, "list");
    if (!StringsKt.isBlank(list)) {
      return new ArrayList<>(StringsKt.split(list, new String[]{","}, false, 0));
    } else {
      return new ArrayList<String>();
    }
  }

  /**
   * valueOf throws IllegalArgumentException for text that matches no constant name.
   */
  public final Gender parseGender(String gender) {
    Intrinsics.checkNotNullParameter(gender, "gender");
    return Gender.valueOf(gender);
  }

  public final String genderToString(Gender gender) {
    Intrinsics.checkNotNullParameter(gender, "gender");
    return gender.toString();
  }

  public final String joinList(ArrayList<String> list) {
    Intrinsics.checkNotNullParameter(list, "list");
    // A limit of -1 means no truncation, so the "..." marker is never added; ["a","b"] becomes
    // "a,b".
    return CollectionsKt.joinToString(list, ",",
            "", "", -1, "...", null);
  }

  /**
   * As with parseGender, unknown text throws IllegalArgumentException.
   */
  public final GiftKind parseType(String type) {
    Intrinsics.checkNotNullParameter(type, "type");
    return GiftKind.valueOf(type);
  }

  public final String typeToString(GiftKind type) {
    Intrinsics.checkNotNullParameter(type, "type");
    return type.toString();
  }

  public final InteractionType parseState(String state) {
    Intrinsics.checkNotNullParameter(state, "state");
    return InteractionType.valueOf(state);
  }

  /**
   * The text produced here is what parseState reads back.
   */
  public final String stateToString(InteractionType state) {
    Intrinsics.checkNotNullParameter(state, "state");
    return state.toString();
  }
}
