package com.solnevik.senior.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.solnevik.senior.R;
import com.solnevik.senior.bean.CommentBean;
import com.solnevik.senior.ui.adapter.PostCommentAdapter;
import com.solnevik.senior.ui.detail.DetailActivityV23;
import com.solnevik.senior.ui.detail.ItemCommentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Text comments — send, an empty one refused, delete only one's own. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest extends DetailTestBase {

    private DetailActivityV23 detail;
    private PostCommentAdapter list;

    private void open() {
        detail = openDetail("101", 0).get();
        ItemCommentFragment fragment = (ItemCommentFragment) detail.getFragments().get(0);
        // The fragment's view must exist before its adapter is read, and at least four comments
        // must have loaded before rows are looked up by their text.
        waitFor("the comment list", () -> fragment.getView() != null && fragment.getAdapter().getData().size() >= 4);
        list = fragment.getAdapter();
    }

    private Dialog writeAndPublish(String text) {
        // Clicking tv_comment opens the input dialog, which getLatestDialog then returns.
        detail.findViewById(R.id.tv_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etComment)).setText(text);
        dialog.findViewById(R.id.tv_publish).performClick();
        return dialog;
    }

    private int indexOf(String content) {
        // Linear scan by content; returns the first matching index, or -1 when none matches.
        for (int i = 0; i < list.getData().size(); i++) if (content.equals(list.getData().get(i).getContent())) return i;
        return -1;
    }

    @Test
    public void aCommentIsSentAndShownAtTheTop() {
        open();
        writeAndPublish("好看");
        waitFor("the comment on the server", () -> comments("101").stream().anyMatch(c -> "好看".equals(c.getContent())));
        // Index 0 checks that the new comment is placed first, not just somewhere in the list.
        waitFor("the comment in the list", () -> "好看".equals(list.getData().get(0).getContent()));
    }

    @Test
    public void anEmptyCommentIsRefused() {
        open();
        int before = comments("101").size();
        writeAndPublish("");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // Compares counts on the server, within the 50 that comments() fetches, to show nothing
        // was posted.
        assertEquals(before, comments("101").size());
    }

    @Test
    public void onlyOnesOwnCommentOffersDelete() {
        open();
        int others = indexOf("我家的也开了");
        // The decor view only fills the listener's view argument; for another user's comment the
        // menu's option is expected to read as report.
        list.getOnItemLongClickListener().onItemLongClick(list, detail.getWindow().getDecorView(), others);
        TextView option = ShadowDialog.getLatestDialog().findViewById(R.id.tv_report);
        assertEquals("举报", option.getText().toString());
        // Closes the first menu before the second long-click.
        ShadowDialog.getLatestDialog().dismiss();

        int own = indexOf("真漂亮！");
        // Read before deleting, since the row's index no longer applies once it is gone.
        String ownId = list.getData().get(own).getId();
        list.getOnItemLongClickListener().onItemLongClick(list, detail.getWindow().getDecorView(), own);
        TextView delete = ShadowDialog.getLatestDialog().findViewById(R.id.tv_report);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        waitFor("the comment deleted", () -> comments("101").stream().noneMatch(c -> ownId.equals(c.getId())));
        // The other user's comment must remain, so only the chosen one was deleted.
        assertTrue(comments("101").stream().anyMatch(c -> "我家的也开了".equals(c.getContent())));
    }
}
