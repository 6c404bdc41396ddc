/*
 * Round-trips list rows through an Android Parcel, as state saving on rotation does, and checks
 * that every written field comes back. roundTrip writes an Item, rewinds the parcel and reads it
 * back with the given CREATOR. fill and assertItem are a matched pair, so a CREATOR that reads
 * fields in the wrong order shows up as a mismatched value. The last test goes through a Bundle
 * instead, so each row is read back by its class name, as the platform restores it.
 */
package com.pelrotor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    private static <T extends Item> T roundTrip(T item, Parcelable.Creator<T> creator) {
        Parcel p = Parcel.obtain();
        item.writeToParcel(p, 0);
        // Rewinds to the start of the written data; without this, createFromParcel would read from
        // the end.
        p.setDataPosition(0);
        return creator.createFromParcel(p);
    }

    /**
     * Gives seven Item fields the distinct values 11 to 17, so a CREATOR that swaps two fields
     * fails assertItem instead of passing by coincidence.
     */
    private static void fill(Item i) {
        i.setButtonImage(11);
        i.setBtnSavedAnswerImage(12);
        i.setState(16);
        i.setStateHint(17);
        i.setHintButtonImage(13);
        i.setStateSavedAns(14);
        i.setBtnAnswerImage(15);
    }

    /**
     * The id comes from each subclass's constructor, so it is checked here as well as the seven
     * values fill set.
     */
    private static void assertItem(int id, Item i) {
        assertEquals(id, i.getId());
        assertEquals(11, i.getButtonImage());
        assertEquals(12, i.getBtnSavedAnswerImage());
        assertEquals(16, i.getState());
        assertEquals(17, i.getStateHint());
        assertEquals(13, i.getHintButtonImage());
        assertEquals(14, i.getStateSavedAns());
        assertEquals(15, i.getBtnAnswerImage());
    }

    // Rotation keeps the interview's rows: Item and Question fields survive their CREATORs in order.
    @Test
    public void itemAndQuestionRoundTrip() {
        Item item = new Item(7);
        fill(item);
        assertItem(7, roundTrip(item, Item.CREATOR));

        Question q = new Question(3, 11, "Why us?", "Think of the company");
        fill(q);
        q.setSavedAnsPath("/x/savedanswer_2_3.3gp");
        q.setShowHint(true);
        q.setqSetID(2);
        Question back = roundTrip(q, Question.CREATOR);
        assertItem(3, back);
        assertEquals("Why us?", back.getQuestionText());
        assertEquals("Think of the company", back.getHintText());
        assertEquals("/x/savedanswer_2_3.3gp", back.getSavedAnsPath());
        assertTrue(back.isShowHint());
        assertEquals(2, back.getqSetID());
    }

    // Rotation keeps answers: Item fields and the video uri survive Answer.CREATOR.
    @Test
    public void answerRoundTrip() {
        Answer a = new Answer(4, 11, Uri.parse("content://com.pelrotor.android.fileprovider/v/videoanswer_14.3gp"));
        fill(a);
        a.setSelfAssesmentFlag(true);
        Answer back = roundTrip(a, Answer.CREATOR);
        assertTrue(back.getSelfAssesmentFlag());
        assertItem(4, back);
        assertEquals(a.getVideoUri(), back.getVideoUri());
    }

    // Rotation: an Answer in the saved item list (onSaveInstanceState's "mItemList") leaves the rows after it intact.
    @Test
    public void savedListKeepsRowsAfterAnswer() {
        // Puts an Answer between two Questions: if Answer's write and read disagree in length, the
        // third row is read from the wrong offset.
        ArrayList<Item> rows = new ArrayList<>(Arrays.asList(new Question(1, 5, "q1", "h1"), new Answer(1, 5), new Question(2, 5, "q2", "h2")));
        Bundle out = new Bundle();
        out.putParcelableArrayList("mItemList", rows);
        Parcel p = Parcel.obtain();
        out.writeToParcel(p, 0);
        p.setDataPosition(0);
        // Item's class loader lets the Bundle resolve the app's Parcelable classes by name when it
        // unparcels the list.
        List<?> back = p.readBundle(Item.class.getClassLoader()).getParcelableArrayList("mItemList");
        assertTrue(back.get(1) instanceof Answer);
        assertTrue("row 3 read back as " + back.get(2), back.get(2) instanceof Question);
        assertEquals("q2", ((Question) back.get(2)).getQuestionText());
    }
}
