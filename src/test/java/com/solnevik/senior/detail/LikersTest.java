/*
 * Opens the detail page of post 103 and moves the comment pager to its second page. It then waits
 * until the fragment there has a view and two likers loaded, and checks who is listed first.
 */
package com.solnevik.senior.detail;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import com.solnevik.senior.R;
import com.solnevik.senior.ui.detail.DetailActivityV23;
import com.solnevik.senior.ui.detail.FavoriteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The likers of a post, the second tab of the detail's comment pager. */
@RunWith(RobolectricTestRunner.class)
public class LikersTest extends DetailTestBase {

    @Test
    public void theLikersTabListsWhoLikedThePost() {
        DetailActivityV23 a = openDetail("103", 0).get();
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        // Index 1 is the second page; passing false jumps there without the smooth-scroll
        // animation.
        FavoriteFragment likers = (FavoriteFragment) a.getFragments().get(1);
        // The view check comes first and && short-circuits, so the adapter is read only once the
        // fragment has a view.
        waitFor("the likers", () -> likers.getView() != null && likers.getAdapter().getData().size() == 2);
        assertEquals("王奶奶", likers.getAdapter().getData().get(0).getNickname());
    }
}
