/*
 * Holds final references to a search icon, a search text field and a chat list; whoever constructs
 * it looks the views up and passes them in.
 */
package com.norrilio.lite.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

public abstract class FragmentMyChatBinding extends BaseBinding {
    public final ImageView ivSearch;
    public final EditText etSearch;
    public final ListView lvChat;

    /**
     * The views arrive already found, so this class never searches the hierarchy itself.
     */
    protected FragmentMyChatBinding(DataBindingComponent c, View root, ImageView ivSearch, EditText etSearch, ListView lvChat) {
        super(c, root);
        this.ivSearch = ivSearch;
        this.etSearch = etSearch;
        this.lvChat = lvChat;
    }
}
