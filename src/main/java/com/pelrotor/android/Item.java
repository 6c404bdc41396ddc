/*
 * Holds per-item integers for button images and states, with getters and setters, and lets Android
 * pass items between components as a Parcelable. writeToParcel and the Parcel constructor must
 * keep the same eight-field order, and CREATOR is the entry point the framework uses to rebuild
 * items.
 */
package com.pelrotor.android;

import android.os.Parcel;
import android.os.Parcelable;

public class Item implements Parcelable {

	/**
	 * state and stateHint start at 1 for the plain constructors; the Parcel constructor overwrites
	 * both with whatever was written.
	 */
	private int state = 1;
	private int stateHint = 1;
	private int id;
	private int buttonImage;
	private int hintButtonImage, savedAnsButtonState, btnAnswerImage,btnSavedAnswerImage;

	public int getBtnSavedAnswerImage() {
		return btnSavedAnswerImage;
	}

	public void setBtnSavedAnswerImage(int btnSavedAnswerImage) {
		this.btnSavedAnswerImage = btnSavedAnswerImage;
	}

	public Item() {

	}

	public Item(int id) {
		this.id = id;
	}

	public Item(int id, int btnImage) {
		this.id = id;
		this.buttonImage = btnImage;
	}

	public Item(Parcel parcel) {
		readFromParcel(parcel);
	}

	/**
	 * Parcel ints carry no names, so a swap, or an added field in only one of the two methods,
	 * would shift every later value.
	 */
	private void readFromParcel(Parcel parcel) {
		id = parcel.readInt();
		buttonImage = parcel.readInt();
        btnSavedAnswerImage = parcel.readInt();
		state = parcel.readInt();
		stateHint = parcel.readInt();
		hintButtonImage = parcel.readInt();
		savedAnsButtonState = parcel.readInt();
		btnAnswerImage = parcel.readInt();
	}

	public int getBtnAnswerImage() {
		return btnAnswerImage;
	}

	public void setBtnAnswerImage(int btnAnswerImage) {
		this.btnAnswerImage = btnAnswerImage;
	}

	public void setButtonImage(int buttonImage) {
		this.buttonImage = buttonImage;
	}

	public void setHintButtonImage(int hintButtonImage) {
		this.hintButtonImage = hintButtonImage;
	}

	public int getId() {
		return id;
	}

	public int getButtonImage() {
		return buttonImage;
	}


	public int getHintButtonImage() {
		return hintButtonImage;
	}


	public int getState() {
		return state;
	}

	public int getStateHint() {
		return stateHint;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * The parameter is named state, but this sets stateHint, not state.
	 */
	public void setStateHint(int state) {
		this.stateHint = state;
	}

	public void setStateSavedAns(int savedAnsButtonState) {
		this.savedAnsButtonState = savedAnsButtonState;
	}

	public int getStateSavedAns() {
		return savedAnsButtonState;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Keep this order matched with readFromParcel: id, buttonImage, btnSavedAnswerImage, state,
	 * stateHint, hintButtonImage, savedAnsButtonState, btnAnswerImage.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(buttonImage);
        dest.writeInt(btnSavedAnswerImage);
		dest.writeInt(state);
		dest.writeInt(stateHint);
		dest.writeInt(hintButtonImage);
		dest.writeInt(savedAnsButtonState);
		dest.writeInt(btnAnswerImage);
	}

	/**
	 * Parcelable requires this public static CREATOR field. createFromParcel delegates to the
	 * Parcel constructor, and newArray supplies an empty typed array for array unparcelling.
	 */
	public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {

		@Override
		public Item createFromParcel(Parcel source) {

			return new Item(source);
		}

		@Override
		public Item[] newArray(int size) {

			return new Item[size];
		}

	};

}
