/*
 * Caches the shop catalogue locally. replaceItems wipes the shop table, flattens the nested item
 * tree into priced leaf items and inserts those, and loadItemsByType reads back the items of one
 * GiftKind on the background runner and delivers them.
 */
package com.alvira.datingapp.chat;

import android.content.Context;

import com.alvira.datingapp.model.ShopItem;
import com.alvira.datingapp.model.enums.GiftKind;
import com.alvira.datingapp.storage.db.AppDatabase;
import com.alvira.datingapp.storage.db.dao.ShopDao;

import java.util.ArrayList;
import java.util.List;

public final class ShopInteractor extends BaseRepository {
  public ShopInteractor(Context context) {
    super(context);
  }

  // Collects priced leaf items recursively; a leaf without a type inherits its parent's type
  private List<ShopItem> flattenItems(List<ShopItem> source, ShopItem parent) {
    ArrayList<ShopItem> result = new ArrayList<>();
    for (ShopItem item : source) {
      // A node with children is only walked, never kept; for example a group typed X holding an
      // untyped leaf priced 5 yields that leaf typed X, while a leaf priced 0 is dropped.
      if (item.getPrice() > 0 && item.getItems().isEmpty()) {
        if (item.getType() == null && parent != null) {
          // The type is set on the source item itself, so the caller's tree is changed too.
          item.setType(parent.getType());
        }
        if (item.getType() != null) {
          result.add(item);
        }
      } else if (!item.getItems().isEmpty()) {
        result.addAll(flattenItems(item.getItems(), item));
      }
    }
    return result;
  }

  public final void loadItemsByType(GiftKind type, ResultCallback<List<ShopItem>> callback) {
    runInBackground(() -> {
      ShopDao dao = AppDatabase.Companion.getInstance(getContext()).getShopDao();
      callback.deliver(dao.findByType(type));
    });
  }

  public final void replaceItems(List<ShopItem> original) {
    runInBackground(() -> {
      ShopDao dao = AppDatabase.Companion.getInstance(getContext()).getShopDao();
      dao.deleteAll();
      List<ShopItem> mapped = flattenItems(original, null);
      dao.insertAll(mapped);
    });
  }
}
