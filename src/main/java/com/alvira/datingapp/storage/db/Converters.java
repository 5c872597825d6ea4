package com.alvira.datingapp.storage.db;

import com.alvira.datingapp.model.enums.Gender;
import com.alvira.datingapp.model.enums.GiftKind;
import com.alvira.datingapp.model.enums.InteractionType;

import f.i.h_2;
import f.k.b.Intrinsics;
import f.n.e_2;

import java.util.ArrayList;

public final class Converters {
  public final ArrayList<String> splitList(String list) {
    Intrinsics.b(list, "list");
    if (!e_2.a(list)) {
      return new ArrayList<>(e_2.a(list, new String[]{","}, false, 0, 6, null));
    } else {
      return new ArrayList<String>();
    }
  }

  public final Gender parseGender(String gender) {
    Intrinsics.b(gender, "gender");
    return Gender.valueOf(gender);
  }

  public final String genderToString(Gender gender) {
    Intrinsics.b(gender, "gender");
    return gender.toString();
  }

  public final String joinList(ArrayList<String> list) {
    Intrinsics.b(list, "list");
    return h_2.a(list, ",",
            null, null, 0, null, null, 62, null);
  }

  public final GiftKind parseType(String type) {
    Intrinsics.b(type, "type");
    return GiftKind.valueOf(type);
  }

  public final String typeToString(GiftKind type) {
    Intrinsics.b(type, "type");
    return type.toString();
  }

  public final InteractionType parseState(String state) {
    Intrinsics.b(state, "state");
    return InteractionType.valueOf(state);
  }

  public final String stateToString(InteractionType state) {
    Intrinsics.b(state, "state");
    return state.toString();
  }
}
