package com.alvira.datingapp.views.home;

import com.alvira.datingapp.data.model.ProfileInfo;

public final class FieldSwitchMap {
    public static final int[] $SwitchMap$com$alvira$datingapp$data$model$ProfileInfo$Field = new int[ProfileInfo.Field.values().length];

    static {
        $SwitchMap$com$alvira$datingapp$data$model$ProfileInfo$Field[ProfileInfo.Field.GENDER.ordinal()] = 1;
        $SwitchMap$com$alvira$datingapp$data$model$ProfileInfo$Field[ProfileInfo.Field.INTERESTS.ordinal()] = 2;
        $SwitchMap$com$alvira$datingapp$data$model$ProfileInfo$Field[ProfileInfo.Field.RELATIONSHIP.ordinal()] = 3;
        $SwitchMap$com$alvira$datingapp$data$model$ProfileInfo$Field[ProfileInfo.Field.HEIGHT.ordinal()] = 4;
        $SwitchMap$com$alvira$datingapp$data$model$ProfileInfo$Field[ProfileInfo.Field.FIGURE.ordinal()] = 5;
        $SwitchMap$com$alvira$datingapp$data$model$ProfileInfo$Field[ProfileInfo.Field.CHILDREN.ordinal()] = 6;
        $SwitchMap$com$alvira$datingapp$data$model$ProfileInfo$Field[ProfileInfo.Field.SMOKING.ordinal()] = 7;
        $SwitchMap$com$alvira$datingapp$data$model$ProfileInfo$Field[ProfileInfo.Field.ALCOHOL.ordinal()] = 8;
        $SwitchMap$com$alvira$datingapp$data$model$ProfileInfo$Field[ProfileInfo.Field.QUALIFICATION.ordinal()] = 9;
        $SwitchMap$com$alvira$datingapp$data$model$ProfileInfo$Field[ProfileInfo.Field.OCCUPATION.ordinal()] = 10;
        $SwitchMap$com$alvira$datingapp$data$model$ProfileInfo$Field[ProfileInfo.Field.LANGUAGES.ordinal()] = 11;
    }
}
