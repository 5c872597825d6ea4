/*
 * Shows a match dialog with both users' pictures and a message naming the other user. Its single
 * button closes the dialog and opens a chat with that user. The content is built in onCreate, so
 * the users passed to the constructor are read only when the dialog is first created.
 */
package com.alvira.datingapp.views.match;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.appogee.mdates.R;
import com.alvira.datingapp.ViewIds;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.views.ChatActivity;
import com.alvira.datingapp.widgets.NetworkImage;

import kotlin.jvm.internal.Intrinsics;

public final class MatchDialog extends Dialog {
    private final User foreignUser;
    private final User myUser;

    public MatchDialog(Context context, User myUser, User foreignUser) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(myUser, "myUser");
        Intrinsics.checkNotNullParameter(foreignUser, "foreignUser");
        this.myUser = myUser;
        this.foreignUser = foreignUser;
    }

    public final User getForeignUser() {
        return this.foreignUser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView adds content, or the window
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_match);
        ((NetworkImage) findViewById(ViewIds.ownImage)).setImageByUser(this.myUser);
        ((NetworkImage) findViewById(ViewIds.foreignImage)).setImageByUser(this.foreignUser);
        TextView textView = (TextView) findViewById(ViewIds.text);
        Intrinsics.checkNotNullExpressionValue(textView, "text");
        String string = getContext().getString(R.string.match_text);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.match_text)");
        String usernamePlaceholder = getContext().getString(R.string.placeholder_username);
        Intrinsics.checkNotNullExpressionValue(usernamePlaceholder, "context.getString(R.string.placeholder_username)");
        // Every occurrence of the placeholder text in match_text is replaced with the other user's
        // name.
        textView.setText(string.replace(usernamePlaceholder, this.foreignUser.getName()));
        ((Button) findViewById(ViewIds.button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The dialog is dismissed first; the chat is then opened using the dialog's
                // context and the stored foreign user.
                MatchDialog.this.dismiss();
                ChatActivity.Companion companion = ChatActivity.Companion;
                Context context = MatchDialog.this.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                companion.start(context, MatchDialog.this.getForeignUser());
            }
        });
    }
}
