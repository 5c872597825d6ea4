/*
 * Builds a POST to /user/saveProfileImage that attaches every given image as a file field and
 * reads back a list of strings.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.api.response.parser.StringListParser;

import java.util.ArrayList;
import java.util.List;

public final class SaveProfileImageRequest extends ApiRequest<List<String>> {

    public SaveProfileImageRequest(Context context, ArrayList<String> images) {
        super(context, "POST", "/user/saveProfileImage", new StringListParser(), false);
        int size = images.size();
        // upload fields are numbered from 1: file1, file2, ...
        for (int i = 0; i < size; i++) {
            // Files follow list order, so three images give file1, file2 and file3 in that order,
            // and an empty list attaches no files.
            addFile("file" + (i + 1), images.get(i));
        }
    }
}
