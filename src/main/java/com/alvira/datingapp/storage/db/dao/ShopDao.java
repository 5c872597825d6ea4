/*
 * Declares shop item storage: lookup by gift kind or by id, bulk insert, and removal of all rows.
 */
package com.alvira.datingapp.storage.db.dao;

import com.alvira.datingapp.model.ShopItem;
import com.alvira.datingapp.model.enums.GiftKind;

import java.util.List;

public interface ShopDao {
  List<ShopItem> findByType(GiftKind type);

  void deleteAll();

  void insertAll(List<ShopItem> items);

  ShopItem findById(int id);
}
