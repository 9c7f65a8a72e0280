package com.norvino.asli;

import static com.norvino.asli.AppTestSupport.itemCount;
import static com.norvino.asli.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

    @Test
    public void listsTheCategoryPostsNewestFirst() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listofProgs);
        waitUntil(() -> itemCount(list) == 3);
        assertEquals("City lights", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.post_title)).getText().toString());
    }
}
