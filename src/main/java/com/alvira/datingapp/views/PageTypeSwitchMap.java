package com.alvira.datingapp.views;

import com.alvira.datingapp.views.navigation.PageType;

public final class PageTypeSwitchMap {
    public static final int[] $SwitchMap$com$alvira$datingapp$views$navigation$PageType = new int[PageType.values().length];
    public static final int[] $SwitchMap$com$alvira$datingapp$views$navigation$PageType$;

    static {
        $SwitchMap$com$alvira$datingapp$views$navigation$PageType[PageType.CHAT.ordinal()] = 1;
        $SwitchMap$com$alvira$datingapp$views$navigation$PageType[PageType.DISCOVERY_SURROUNDING.ordinal()] = 2;
        $SwitchMap$com$alvira$datingapp$views$navigation$PageType[PageType.DISCOVERY_SURROUNDING_ONLINE.ordinal()] = 3;
        $SwitchMap$com$alvira$datingapp$views$navigation$PageType[PageType.DISCOVERY_CITY.ordinal()] = 4;
        $SwitchMap$com$alvira$datingapp$views$navigation$PageType[PageType.DISCOVERY_CITY_ONLINE.ordinal()] = 5;
        $SwitchMap$com$alvira$datingapp$views$navigation$PageType[PageType.MY_PROFILE.ordinal()] = 6;
        $SwitchMap$com$alvira$datingapp$views$navigation$PageType[PageType.FOREIGN_PROFILE.ordinal()] = 7;
        $SwitchMap$com$alvira$datingapp$views$navigation$PageType[PageType.COINS.ordinal()] = 8;
        $SwitchMap$com$alvira$datingapp$views$navigation$PageType$ = new int[PageType.values().length];
        $SwitchMap$com$alvira$datingapp$views$navigation$PageType$[PageType.CHATLIST.ordinal()] = 1;
        $SwitchMap$com$alvira$datingapp$views$navigation$PageType$[PageType.DISCOVERY.ordinal()] = 2;
        $SwitchMap$com$alvira$datingapp$views$navigation$PageType$[PageType.LIKES.ordinal()] = 3;
        $SwitchMap$com$alvira$datingapp$views$navigation$PageType$[PageType.VISITORS.ordinal()] = 4;
    }
}
