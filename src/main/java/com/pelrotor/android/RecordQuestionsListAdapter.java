/*
 * Backs the interview list screen. It turns a list of Question and Answer items into two row
 * layouts, and sends every button tap in those rows through one click handler that plays, stops,
 * records, saves or rates through the owning activity. Each item keeps its own play or stop state
 * and button images: the handlers change that state and call notifyDataSetChanged, and getView
 * redraws the icons from it. Four MediaPlayer fields, one per kind of audio, are released by
 * stopPlaying before any new audio starts, so a new clip does not overlap an older one. Completion
 * listeners reset the item and notify the activity when the last row finishes, using the question
 * and answer counts kept by addQuestion and addAnswer.
 */
package com.pelrotor.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class RecordQuestionsListAdapter extends ArrayAdapter<Item> implements View.OnClickListener{

	private static final String TAG = "RCDQuestionsListAdptr";
	private static final boolean DEBUG = false;
	private RecordQuestionsActivity activity;
	private List<Item> list;
	/**
	 * View type ids. getViewTypeCount returns 2, so the ListView reuses question rows only for
	 * question rows and answer rows only for answer rows. That keeps the ViewHolder fields of the
	 * matching type non-null.
	 */
	private static final int TYPE_ITEM_QUESTION = 0;
	private static final int TYPE_ITEM_ANSWER = 1;
	private static final int TYPE_MAX_COUNT = TYPE_ITEM_ANSWER + 1;
	private LayoutInflater vi;
	/**
	 * Incremented only by addQuestion and addAnswer. The completion listeners compare them to
	 * decide whether the end of the last row's playback is reported to the activity.
	 */
	private int questionCount;
	private int answerCount;
	/**
	 * One player per audio kind: recorded answer, question prompt, hint and saved answer.
	 * stopPlaying releases every one that has been created.
	 */
	private MediaPlayer aMediaPlayer;
	private MediaPlayer qMediaPlayer;
	private MediaPlayer hintMediaPlayer;
	private MediaPlayer savedAnswerMediaPlayer;
	private int mSetID;
	SharedPreferences sharedPref;
	private ListView mListView;
	/**
	 * HTML prefixes that open a bold label and a grey font. getView appends the text and the
	 * closing font tag before calling Html.fromHtml.
	 */
	private static final String question_ = "<b>Question:</b><font color='#4C4C4C'>";
	private static final String hint_ = "<b>Hint:</b><font color='#4C4C4C'> ";
	/**
	 * The caller's list becomes the ArrayAdapter's backing list, so add and list.set below change
	 * the same data the list shows. The volume stream call makes the hardware volume keys adjust
	 * media playback.
	 */
	public RecordQuestionsListAdapter(RecordQuestionsActivity activity, int resource, List<Item> objects,int setID) {

		super(activity, resource, objects);
		this.activity = activity;
		this.list = objects;
		this.mSetID = setID;
		sharedPref = activity.getSharedPreferences("assesment_string", Context.MODE_PRIVATE);
		mListView = activity.getListView();
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		vi = LayoutInflater.from(activity);
	}
	
	/**
	 * State values as the code uses them. PLAY means the control is idle and shows a play icon.
	 * STOP means that clip is playing and the control shows a stop icon.
	 */
	public interface ItemState{
		public static final int PLAY = 1;
		public static final int STOP = 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	/**
	 * No row is selectable as a whole, so every action comes through the row buttons, which all
	 * report to onClick.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getItemViewType(int position) {
		// Any row that is not a Question uses the answer layout.
		return list.get(position) instanceof Question ? TYPE_ITEM_QUESTION : TYPE_ITEM_ANSWER;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int rowType = getItemViewType(position);
		// A row is inflated only when no recycled view is passed in. Its holder caches the child
		// views, and the adapter is registered as their click listener once per inflated row.
		if(convertView == null){
			holder = new ViewHolder();
			switch (rowType) {
			case TYPE_ITEM_ANSWER:
				
				convertView = vi.inflate(R.layout.answer_list_item, null);
				holder.rightBox = (RelativeLayout) convertView.findViewById(R.id.right_box);
				holder.label_answer = (TextView) convertView.findViewById(R.id.a_text);
				holder.aControl = (ImageView) convertView.findViewById(R.id.a_controls);
				holder.btnSelfAssesment = (Button) convertView.findViewById(R.id.a_controls_selfassesment);
				holder.aControlShare = (ImageView) convertView.findViewById(R.id.a_control_share);
				holder.aSaveAnswer = (Button) convertView.findViewById(R.id.a_controls_saveans);
				
				holder.aControlShare.setOnClickListener(this);
				holder.aSaveAnswer.setOnClickListener(this);
				holder.aControl.setOnClickListener(this);
				holder.btnSelfAssesment.setOnClickListener(this);
				
				holder.aControlRecord = (ImageView) convertView.findViewById(R.id.a_controls_record);
				holder.aControlRecord.setOnClickListener(this);
				break;
			case TYPE_ITEM_QUESTION:
				convertView = vi.inflate(R.layout.question_list_item, null);
				holder.leftBox = (RelativeLayout) convertView.findViewById(R.id.left_box);
				holder.label_question = (TextView) convertView.findViewById(R.id.q_text);
				
				holder.qControl = (ImageView) convertView.findViewById(R.id.q_controls);
				holder.qControlHintIv = (ImageView)convertView.findViewById(R.id.q_controls_hint_play);
				holder.qControlHintIv.setOnClickListener(this);
				holder.qControl.setOnClickListener(this);
				holder.question_text = (TextView) convertView.findViewById(R.id.list_item_question_text);
				holder.question_hint = (TextView) convertView.findViewById(R.id.list_item_hint);
				holder.qControlHint = (Button) convertView.findViewById(R.id.q_controls_hint);
				holder.qControlHint.setOnClickListener(this);
				holder.savedAnswerPlay = (ImageView)convertView.findViewById(R.id.q_plst_savedans);
				holder.savedAnswerPlay.setOnClickListener(this);
				break;
			default:
				break;
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs for new and recycled rows alike. Every control gets the current item as its
		// tag, and onClick reads that tag back to know which row was tapped.
		Item item = list.get(position);
		if(item != null){
			if(item instanceof Question){
				Question question = (Question)item;
				holder.qControl.setTag(item);
				holder.qControl.setImageResource(item.getButtonImage());
				holder.qControlHintIv.setTag(item);
				holder.qControlHintIv.setImageResource(item.getHintButtonImage());
				holder.savedAnswerPlay.setImageResource(item.getBtnSavedAnswerImage());
				holder.savedAnswerPlay.setTag(item);
				holder.label_question.setText("Question No. "+item.getId());

				holder.question_text.setText(Html.fromHtml(question_ + question.getQuestionText() + "</font>"));
				// Question text visibility follows one activity-wide setting, while hint
				// visibility is kept per question and flipped by the hint button.
				holder.question_text.setVisibility(activity.isShowQuestionTextOn() ? View.VISIBLE : View.GONE);
				holder.question_hint.setText(Html.fromHtml(hint_ + question.getHintText() + "</font>"));
                holder.question_hint.setVisibility(question.isShowHint() ? View.VISIBLE : View.GONE);
				holder.qControlHint.setTag(item);
				// The saved-answer button shows only when a file for this set and item exists. The
				// file is checked each time the row is bound.
				if(checkIfSavedAnswerAvailable(item)){
					holder.savedAnswerPlay.setVisibility(View.VISIBLE);
				}else{
					holder.savedAnswerPlay.setVisibility(View.GONE);

				}
				
			}else if(item instanceof Item){
				Answer answer = (Answer) item;
				holder.aControl.setTag(item);
				holder.aControlRecord.setTag(item);
				holder.aControlShare.setTag(item);
				holder.aSaveAnswer.setTag(item);
				holder.aControl.setImageResource(item.getButtonImage());
				holder.label_answer.setText("Answer No. "+item.getId());
				// The star is gold once the answer has a self-assessment flag, and grey otherwise.
				if(answer.getSelfAssesmentFlag()){
					holder.btnSelfAssesment.setBackgroundResource(R.drawable.star_selfassesment_gold);
				}else{
					holder.btnSelfAssesment.setBackgroundResource(R.drawable.star_selfassesment_grey);
				}
			}
		}
		return convertView;
	}
	public class ViewHolder{
		public TextView label_question;
		public TextView question_text;
		public TextView question_hint;
		public Button qControlHint;
		public TextView label_answer;
		public RelativeLayout leftBox;
		public RelativeLayout rightBox;
		public ImageView aControl;
		public Button btnSelfAssesment;
		public ImageView aControlShare;
		public Button aSaveAnswer;
		public ImageView qControl;
		public ImageView qControlHintIv;
		public ImageView aControlRecord;
		public ImageView savedAnswerPlay;
	}
	
	@Override
	public void onClick(View view) {
		// A tap during automatic play-all first stops that sequence, so the tapped action does not
		// run alongside it.
		if(activity.playState.equals(RecordQuestionsActivity.State.PLAY_ALL)){
			activity.playState = RecordQuestionsActivity.State.STOP_PLAYBACK; 
			activity.stopPlayAll();
		}
		switch (view.getId()) {
		case R.id.a_controls_record:
			Item item = (Item) view.getTag();
			activity.prepareRecording(item.getId(),false);
			break;
		case R.id.a_controls_saveans:
			try {
				Item answerItem = (Item) view.getTag();
				// For set 3 and answer 4 this gives prefixPath/answer_34 plus the answer format
				// extension, the same name playAnswer reads. A failure while saving is only
				// printed, and no toast appears.
				String destPath = activity.prefixPath + "/answer_"+mSetID+ String.valueOf(answerItem.getId())
				+ "." + Util.ANSWER_FORMAT;
				boolean saved = activity.saveAnswer(destPath, answerItem.getId());
				Toast.makeText(activity, saved ? "Answer Saved." : "Answer not saved.", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.a_controls_selfassesment:
			stopPlaying();
			// The button's grandparent is taken as the row view, so this depends on how the answer
			// layout is nested. The position is kept so replaceClickedAnswer can write the rated
			// answer back after the dialog.
			positionAns = mListView.getPositionForView((View)view.getParent().getParent());
			activity.showDialog(RecordQuestionsActivity.DIALOG_ID_RATE_ANSWER);
			break;
		case R.id.q_plst_savedans:
			playSavedAnswer((Item) view.getTag());
			break;
		case R.id.q_controls:
			Question qItem = (Question) view.getTag();
			playQuestion(qItem);
			break;
		case R.id.q_controls_hint:
			// Read before the data change, so the comparison below uses the layout the user tapped
			// in.
			final int lastVisiblePos = mListView.getLastVisiblePosition();
			final int position = mListView.getPositionForView((View)view.getParent().getParent());
			// The question is taken by row position here, not from the view tag.
			Question hintQuestion = (Question) getItem(position);
			hintQuestion.toggleHint();
			notifyDataSetChanged();
			// keep the toggled hint of the last visible row in view
			if (lastVisiblePos == position) {
                // Posted so the scroll runs after the list has laid out the changed row.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.smoothScrollToPosition(position);
                    }
                });
            }
			break;
		case R.id.q_controls_hint_play:
			Question hItem = (Question) view.getTag();
			playHint(hItem);
			break;
		case R.id.a_controls:
			Item answer = (Item) view.getTag();
			playAnswer(answer);
			break;
		default:
			break;
		}
	}
	int positionAns; 
	/**
	 * Toggles audio of a recorded answer. Video recordings go to the activity's video player and
	 * skip all state handling. States are read before stopPlaying because stopPlaying resets every
	 * item to PLAY: a row that was playing (STOP) ends stopped, and an idle row starts.
	 */
	private void playAnswer(final Item aItem){
		if(activity.isRecordingTypeVideo()){
			activity.playVideoAnswer(((Answer)aItem).getVideoUri());
			return;
		}
		int state = aItem.getState();
		int hintbutton = aItem.getStateHint();
		stopPlaying();
		// stopPlaying leaves hint states alone, so a hint marked as playing on this item is reset
		// here.
		if(hintbutton == ItemState.STOP){
			aItem.setStateHint(ItemState.PLAY);
			aItem.setHintButtonImage(R.drawable.hint_play);
		}
		if(state == ItemState.STOP){
			aItem.setState(ItemState.PLAY);
			aItem.setButtonImage(R.drawable.btn_play);
			notifyDataSetChanged();
			return;
		}
		aItem.setState(ItemState.STOP);
		aItem.setButtonImage(R.drawable.btn_stop);
		notifyDataSetChanged();
		// A fresh player is made on each start, because the previous one was released by
		// stopPlaying.
		aMediaPlayer = new MediaPlayer();
		try {
			String destPath = activity.prefixPath + "/answer_"+mSetID+ aItem.getId()
					+ "." + Util.ANSWER_FORMAT;
			FileInputStream fis = new FileInputStream(destPath);
			// The stream is closed once the player has been given its descriptor.
			try (fis) {
				aMediaPlayer.setDataSource(fis.getFD());
			}
			activity.showVisualizer(aMediaPlayer);
			// Prepared synchronously, so start below runs on a ready player.
			aMediaPlayer.prepare();
			aMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					aItem.setState(ItemState.PLAY);
					aItem.setButtonImage(R.drawable.btn_play);
					notifyDataSetChanged();
					// Only when every question has an answer and this answer is the last row is
					// changeStateAndLabels(false) called on the activity.
					if(answerCount >= questionCount){
						boolean isLast = getPosition(aItem) == getCount()-1;
						if(isLast){
							activity.changeStateAndLabels(false);
						}
					}
					activity.hideVisualizer();
				}
			});
			aMediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// An unreadable or missing file releases all players and resets every button to play.
			e.printStackTrace();
			stopPlaying();
		}
	}
	
	/**
	 * Toggles the question's spoken hint. A tap while the hint is playing only stops it. Otherwise
	 * any saved-answer or question control on this item still marked as playing is reset before
	 * the hint starts.
	 */
	private void playHint(final Question item){
		int hintbutton = item.getStateHint();
		int state = item.getState();
		int savedbutton = item.getStateSavedAns();
		stopPlaying();
		if(hintbutton == ItemState.STOP){
			item.setStateHint(ItemState.PLAY);
			item.setHintButtonImage(R.drawable.hint_play);
			notifyDataSetChanged();
			return;
		}if(savedbutton == ItemState.STOP){
			item.setStateSavedAns(ItemState.PLAY);
			item.setBtnSavedAnswerImage(R.drawable.ic_play_savedans_button);
		}if(state == ItemState.STOP){
			item.setState(ItemState.PLAY);
			item.setButtonImage(R.drawable.btn_play);
		}
		item.setStateHint(ItemState.STOP);
		item.setHintButtonImage(R.drawable.btn_stop);
		notifyDataSetChanged();
		
		try {
			// The file index is the id minus one: question id 1 reads hint-0.mp3 from the set's
			// download folder.
			File f = new File(MyApplication.DOWNLOADED_DATA_PATH +"/set"+mSetID+"/hint-"+(item.getId()-1)+".mp3");
			FileInputStream fis = new FileInputStream(f);
			// The player is created only after the file opened, so a missing file leaves this
			// field unchanged.
			hintMediaPlayer = new MediaPlayer();
			try (fis) {
				hintMediaPlayer.setDataSource(fis.getFD());
			}
			hintMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					item.setStateHint(ItemState.PLAY);
					item.setHintButtonImage(R.drawable.hint_play);
					notifyDataSetChanged();
					boolean isLast = getPosition(item) == getCount()-1;
					// The end of a hint on the last row, while answers are still fewer than
					// questions, is reported to the activity.
					if(answerCount < questionCount){
						if(isLast){
							activity.changeStateAndLabels(false);
						}
					}
					activity.hideVisualizer();
					
				}
			});
			// Preparation runs in the background, and start happens in the prepared callback. The
			// visualizer is attached meanwhile.
			hintMediaPlayer.prepareAsync();
			activity.showVisualizer(hintMediaPlayer);
			hintMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					hintMediaPlayer.start();
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same toggle pattern as playAnswer, but for the downloaded question prompt, which is prepared
	 * asynchronously like the hint.
	 */
	private void playQuestion(final Question item){
		int state = item.getState();
		int hintbutton = item.getStateHint();
		int savedbutton = item.getStateSavedAns();
		stopPlaying();
		if(hintbutton == ItemState.STOP){
			item.setStateHint(ItemState.PLAY);
			item.setHintButtonImage(R.drawable.hint_play);
		}if(savedbutton == ItemState.STOP){
			item.setStateSavedAns(ItemState.PLAY);
			item.setBtnSavedAnswerImage(R.drawable.ic_play_savedans_button);
		}if(state == ItemState.STOP){
			item.setState(ItemState.PLAY);
			item.setButtonImage(R.drawable.btn_play);
			notifyDataSetChanged();
			return;
		}
		item.setState(ItemState.STOP);
		item.setButtonImage(R.drawable.btn_stop);
		notifyDataSetChanged();
		
		try {
			// Same naming as hints: question id 2 reads interviewquestions-1.mp3.
			File f = new File(MyApplication.DOWNLOADED_DATA_PATH +"/set"+mSetID+"/interviewquestions-"+(item.getId()-1)+".mp3");
			FileInputStream fis = new FileInputStream(f);
			qMediaPlayer = new MediaPlayer();
			try (fis) {
				qMediaPlayer.setDataSource(fis.getFD());
			}
			qMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					item.setState(ItemState.PLAY);
					item.setButtonImage(R.drawable.btn_play);
					notifyDataSetChanged();
					boolean isLast = getPosition(item) == getCount()-1;
					if(answerCount < questionCount){
						if(isLast){
							activity.changeStateAndLabels(false);
						}
					}
					activity.hideVisualizer();
				}
			});
			qMediaPlayer.prepareAsync();
			activity.showVisualizer(qMediaPlayer);
			qMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					qMediaPlayer.start();
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * For set 2 and item 5 the name is savedanswer_2_5 with the answer format extension, under
	 * publicSavedAnswerPath. playSavedAnswer builds the same path.
	 */
	private boolean checkIfSavedAnswerAvailable(Item aItem) {
		final String sourcePath = activity.publicSavedAnswerPath + "savedanswer_"+ mSetID+ "_" +aItem.getId() +"."+ Util.ANSWER_FORMAT;
		File f = new File(sourcePath);
		if(f.exists()){
			return true;
		}
		return false;
	}
	/**
	 * Toggles playback of the saved copy from a question row, using the same stop-first pattern.
	 * If the saved answer was playing, the method stops there.
	 */
	private void playSavedAnswer(final Item aItem){
		int state = aItem.getState();
		int hintbutton = aItem.getStateHint();
		int savedbutton = aItem.getStateSavedAns();
		stopPlaying();
		if(hintbutton == ItemState.STOP){
			aItem.setStateHint(ItemState.PLAY);
			aItem.setHintButtonImage(R.drawable.hint_play);
		}if(state == ItemState.STOP){
			aItem.setState(ItemState.PLAY);
			aItem.setButtonImage(R.drawable.btn_play);
		}if(savedbutton == ItemState.STOP){
			aItem.setState(ItemState.PLAY);
			aItem.setBtnSavedAnswerImage(R.drawable.ic_play_savedans_button);
			notifyDataSetChanged();
			return;
		}
		
		aItem.setStateSavedAns(ItemState.STOP);
		aItem.setBtnSavedAnswerImage(R.drawable.ic_stop_savedans_button);
		notifyDataSetChanged();
		savedAnswerMediaPlayer = new MediaPlayer();
		try {
			final String sourcePath = activity.publicSavedAnswerPath + "savedanswer_"+ mSetID+ "_" +aItem.getId() +"."+ Util.ANSWER_FORMAT;
			File f = new File(sourcePath);
			// Returns without playing when the file is absent.
			if(!f.exists()){
				return;
			}
			FileInputStream fis = new FileInputStream(sourcePath);
			try (fis) {
				savedAnswerMediaPlayer.setDataSource(fis.getFD());
			}
			activity.showVisualizer(savedAnswerMediaPlayer);
			// Prepared synchronously before the listener is set and playback starts.
			savedAnswerMediaPlayer.prepare();
			savedAnswerMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					aItem.setStateSavedAns(ItemState.PLAY);
					aItem.setBtnSavedAnswerImage(R.drawable.ic_play_savedans_button);
					notifyDataSetChanged();
					activity.hideVisualizer();
				}
			});
			savedAnswerMediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * A null player, one never started, is skipped.
	 */
	private void stopMediaPlayer(MediaPlayer mediaPlayer){
		if(mediaPlayer != null){
			activity.hideVisualizer();
			mediaPlayer.release();
		}
	}
	
	/**
	 * Rejects a question when the list already ends with one, so two questions never sit next to
	 * each other, and a rejected call leaves questionCount unchanged. An empty list accepts the
	 * first question.
	 */
	public void addQuestion(Question item){
		if(list.size() > 0){
			Item lastItem = list.get(list.size()-1);
			if(lastItem instanceof Question){
				return;
			}
		}
		add(item);
		notifyDataSetChanged(item);
		questionCount ++;
	}
	/**
	 * Overwrites the row at the activity's current position, so the caller must make sure that row
	 * holds the answer being replaced.
	 */
	public void replaceAnswer(Answer item){
		list.set(activity.mCurrentPosition, item);
		notifyDataSetChanged();
	}
	/**
	 * Writes to the row saved when the self-assessment button was tapped.
	 */
	public void replaceClickedAnswer(Answer item){
		list.set(positionAns, item);
		notifyDataSetChanged();
	}
	/**
	 * No order check here: each call adds a row and counts one answer.
	 */
	public void addAnswer(Item item){
		add(item);
		notifyDataSetChanged(item);
		answerCount++;
	}
	
	/**
	 * Looks up the set's question total. When an added question's id reaches it, the activity's
	 * static FLAG_LAST_QUE is raised. With set 1's total of 9, adding question 9 sets it.
	 */
	public void notifyDataSetChanged(Item item){
		int total = STIApplication.getTotalQuestionCount(mSetID);
		if(item instanceof Answer && item.getId() < total){
			
		}else if(item instanceof Question && item.getId() >= total){
			RecordQuestionsActivity.FLAG_LAST_QUE = true;
		}
		notifyDataSetChanged();
	}
	/**
	 * Releases all four players, then resets the play, saved-answer and icon state of every item.
	 * Hint state values are left as they were.
	 */
	public void stopPlaying(){
		stopMediaPlayer(aMediaPlayer);
		stopMediaPlayer(qMediaPlayer);
		stopMediaPlayer(hintMediaPlayer);
		stopMediaPlayer(savedAnswerMediaPlayer);
		setAllItemsStatePlay();

	}
	
	/**
	 * Changes all rows first, then redraws once.
	 */
	public void setAllItemsStatePlay(){
		for(Item item : list){
			item.setButtonImage(R.drawable.btn_play);
			item.setState(ItemState.PLAY);
			item.setHintButtonImage(R.drawable.hint_play);
			item.setBtnSavedAnswerImage(R.drawable.ic_play_savedans_button);
			item.setStateSavedAns(ItemState.PLAY);
		}
		notifyDataSetChanged();
	}
	/**
	 * The final row must be a Question, for example right after addQuestion, or the cast fails.
	 */
	public void playLastQuestion() {
		Question item = (Question) getItem(getCount()-1);
		playQuestion(item);
		
	}
	/**
	 * Uses the first question with this id. An unknown id does nothing.
	 */
	public void playHintFromActivity(int itemID) {
		Question item = null;
		for(Item listItem : list){
			if(listItem instanceof Question){
				if(itemID == listItem.getId()){
					item = (Question) listItem;
					break;
				}
			}
		}
		if(item != null){
			playHint(item);
		}
	}

    /**
     * Marks the hint visible without redrawing, so the change appears on the next
     * notifyDataSetChanged or rebind.
     */
    public void showHint(int itemID) {
        for(Item item : list) {
            if(item instanceof  Question && itemID == item.getId()) {
                ((Question) item).setShowHint(true);
                break;
            }
        }
    }
}
