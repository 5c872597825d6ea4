package com.alvira.datingapp.views.match;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.views.ChatActivity;
import com.alvira.datingapp.widgets.NetworkImage;

import f.k.b.f_2;
import f.n.e_2;

public final class MatchDialog extends Dialog {
    private final User foreignUser;
    private final User myUser;

    public MatchDialog(Context context, User myUser, User foreignUser) {
        super(context);
        f_2.b(context, "context");
        f_2.b(myUser, "myUser");
        f_2.b(foreignUser, "foreignUser");
        this.myUser = myUser;
        this.foreignUser = foreignUser;
    }

    public final User getForeignUser() {
        return this.foreignUser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.dialog_match);
        ((NetworkImage) findViewById(ViewIds.ownImage)).setImageByUser(this.myUser);
        ((NetworkImage) findViewById(ViewIds.foreignImage)).setImageByUser(this.foreignUser);
        TextView textView = (TextView) findViewById(ViewIds.text);
        f_2.a(textView, "text");
        String string = getContext().getString(R.string.match_text);
        f_2.a(string, "context.getString(R.string.match_text)");
        String string2 = getContext().getString(R.string.placeholder_username);
        f_2.a(string2, "context.getString(R.string.placeholder_username)");
        textView.setText(e_2.a(string, string2, this.foreignUser.getName(), false, 4, (Object) null));
        ((Button) findViewById(ViewIds.button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MatchDialog.this.dismiss();
                ChatActivity.Companion companion = ChatActivity.Companion;
                Context context = MatchDialog.this.getContext();
                f_2.a(context, "context");
                companion.openChat(context, MatchDialog.this.getForeignUser());
            }
        });
    }
}
