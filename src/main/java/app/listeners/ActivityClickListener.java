/*
 * One click handler serves four screens: the action code given at construction picks the behavior
 * and the type the held activity is cast to. Code 0 counts taps on the about screen, 1 shows a
 * widget help dialog, and 2 opens the start screen for pro users or otherwise hands the choice to
 * an observer of the goal count. Code 3 validates and saves a new goal, and any other code
 * launches the pro purchase flow and logs how long the user took to decide. Three branches send a
 * select-content analytics event behind the same test-lab check and print and ignore any exception
 * from it.
 */
package app.listeners;

import android.app.Dialog;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.lifecycle.LiveData;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.text.StringsKt;

import tech.torbevik.tth.R;
import tech.torbevik.tth.app.architecture.ui.AboutActivity;
import tech.torbevik.tth.app.architecture.ui.HelpActivity;
import tech.torbevik.tth.app.architecture.ui.MainActivity;
import tech.torbevik.tth.app.architecture.ui.StartActivity;
import tech.torbevik.tth.app.architecture.ui.purchase.PurchaseActivity;
import tech.torbevik.tth.app.services.WidgetUpdateJobIntentService;

import androidx.appcompat.app.AppCompatActivity;
import crash.CrashReporter;
import tech.torbevik.tth.databinding.ContentAboutBinding;
import tech.torbevik.tth.databinding.ContentStartBinding;
import app.dialog.SafeAlertDialogBuilder;
import executor.BackgroundExecutor;
import app.model.GoalType;
import unnamed.OneShotObserver;
import app.pro.ProStatus;
import app.viewmodel.GoalViewModel;
import app.viewmodel.MainViewModel;
import app.viewmodel.UpdateGoalTask;

public final class ActivityClickListener implements View.OnClickListener {

	/**
	 * The screen this listener acts on; its runtime type must match what the action code expects,
	 * or the cast in onClick throws ClassCastException.
	 */
	public final AppCompatActivity activity;
	/**
	 * Selects the branch in onClick: 0 about, 1 help, 2 main, 3 start, and any other value the
	 * purchase screen.
	 */
	public final int action;

	public ActivityClickListener(AppCompatActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
			case 0: {
				AboutActivity aboutActivity = (AboutActivity) activity;
				int easterEggClicks = aboutActivity.easterEggClicks;
				// easterEggClicks counts taps since the last spin. At 0 a hint dialog is shown, at
				// 1 and 2 the tap is only counted, and at 3 (the fourth tap) the counter resets
				// and the logo starts rotating with no end.
				if (easterEggClicks >= 3) {
					aboutActivity.easterEggClicks = 0;
					Animation rotate = AnimationUtils.loadAnimation(aboutActivity.getBaseContext(), R.anim.rotate);
					rotate.setRepeatCount(Animation.INFINITE);
					((ContentAboutBinding) aboutActivity.binding.content).logo.startAnimation(rotate);
					//GOOGLE FIREBASE ANALYTICS
					try {
						// Logging is skipped when this system setting reads "true", which Firebase
						// Test Lab sets on its devices.
						String testLabSetting = Settings.System.getString(aboutActivity.getContentResolver(), "firebase.test.lab");
						if (!("true".equals(testLabSetting))) {
							FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(aboutActivity);
							Bundle dataBundle = new Bundle();
							dataBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ACTION_EasterEggActivated_AboutScreen");
							mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, dataBundle);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Only the first tap of a cycle shows the dialog, so a tap right after a spin
					// starts shows it again.
					if (easterEggClicks == 0) {
						Dialog dialog = new SafeAlertDialogBuilder(aboutActivity)
								.setTitle(aboutActivity.getString(R.string.dialog_title_easter_egg))
								.setMessage(aboutActivity.getString(R.string.dialog_msg_easter_egg))
								.setPositiveButton(aboutActivity.getString(R.string.answer_ok), DismissClickListener.DISMISS_ABOUT)
								.create();
						dialog.show();
					}
					// Every tap that does not trigger the spin also clears any running animation,
					// so the first tap after a spin stops it and starts a new count at 1.
					aboutActivity.easterEggClicks++;
					((ContentAboutBinding) aboutActivity.binding.content).logo.clearAnimation();
				}
				break;
			}
			case 1: {
				HelpActivity helpActivity = (HelpActivity) activity;
				Dialog dialog = new SafeAlertDialogBuilder(helpActivity)
						.setTitle(helpActivity.getString(R.string.dialog_title_widget_on_home_screen))
						.setMessage(helpActivity.getString(R.string.dialog_msg_widget_on_home_screen))
						.setPositiveButton(helpActivity.getString(R.string.answer_ok),
								DismissDialogListener.helpDismiss)
						.create();
				dialog.show();
				break;
			}
			case 2: {
				MainActivity mainActivity = (MainActivity) activity;
				// Pro users skip the goal-count lookup and go straight to the start screen.
				if (ProStatus.isPro) {
					mainActivity.openStartActivity();
				} else {
					final MainViewModel viewModel = mainActivity.mainViewModel;
					// The settings arrive through LiveData, so the non-pro decision is made in
					// HostResultObserver once a value is delivered, not in this method.
					LiveData goalCount = viewModel.goalRepository.getDatabase().getGoalDao().getGoalCountLiveData();
					HostResultObserver observer = new HostResultObserver(mainActivity, 2);
					// The observation is bound to mainActivity's lifecycle, and the wrapper is
					// given goalCount along with the handler.
					goalCount.observe(mainActivity, new OneShotObserver(observer, goalCount));
				}
				break;
			}
			case 3: {
				StartActivity startActivity = (StartActivity) activity;
				// The title is trimmed, so input made only of spaces counts as empty.
				String title = StringsKt.trim((CharSequence) ((ContentStartBinding) startActivity.binding.content).editTitle.getText().toString()).toString();
				int multiplier;
				// An empty multiplier field means 1; any other text is parsed as an int.
				if (((ContentStartBinding) startActivity.binding.content).editMultiplier.getText().toString().length() > 0) {
					multiplier = Integer.parseInt(((ContentStartBinding) startActivity.binding.content).editMultiplier.getText().toString());
				} else {
					multiplier = 1;
				}
				// With an empty title the field is cleared of leftover spaces and marked with an
				// error. Nothing is saved and the screen stays open.
				if (title.length() == 0) {
					((ContentStartBinding) startActivity.binding.content).editTitle.setText("");
					((ContentStartBinding) startActivity.binding.content).editTitle.setError(startActivity.getString(R.string.THIS_FIELD_IS_MANDATORY));
					try {
						String testLabSetting = Settings.System.getString(startActivity.getContentResolver(), "firebase.test.lab");
						if (!("true".equals(testLabSetting))) {
							FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(startActivity);
							Bundle dataBundle = new Bundle();
							dataBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CHECK_FAIL_StartScreen_TitleIsMandatory");
							mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, dataBundle);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					long amount;
					// An empty amount field is stored as 0.
					if ((((ContentStartBinding) startActivity.binding.content).editAmount.getText().toString().length() == 0) ? true : false)
						amount = 0;
					else {
						amount = Long.parseLong(((ContentStartBinding) startActivity.binding.content).editAmount.getText().toString());
					}
					GoalViewModel goalViewModel = startActivity.startViewModel;
					String comment = StringsKt.trim((CharSequence) ((ContentStartBinding) startActivity.binding.content).editComment.getText().toString()).toString();
					int categoryId;
					GoalViewModel goalViewModel2 = startActivity.startViewModel;
					List categoryList = (List) goalViewModel2.categories.getValue();
					// The spinner position is used as an index into the view model's categories
					// list, so the spinner must list categories in that same order; the chosen
					// GoalType's id is what gets saved.
					categoryId = ((GoalType) categoryList.get(((ContentStartBinding) startActivity.binding.content).spinnerCategory.getSelectedItemPosition())).id;
					UpdateGoalTask action = new UpdateGoalTask(goalViewModel, title, comment, categoryId, amount, multiplier);
					// The goal is written off the main thread, the home-screen widget is queued
					// for a refresh, and the screen closes without waiting for the write to
					// finish.
					BackgroundExecutor.execute(action);
					WidgetUpdateJobIntentService.enqueueUpdate(startActivity);
					startActivity.finish();
				}
				break;
			}
			default: {
				PurchaseActivity purchaseActivity = (PurchaseActivity) activity;
				// builds the purchase parameters for the pro item and launches the billing flow
				launchFlow:
				{
					// Without a SKU list no purchase can start, so the missing list goes to crash
					// reporting instead; the timing event below is logged either way.
					if ((purchaseActivity.skuDetailsList != null)) {
						List skuDetailsList = purchaseActivity.skuDetailsList;
						for (int proIndex = 0; proIndex < skuDetailsList.size(); proIndex++) {
							SkuDetails skuDetails = (SkuDetails) skuDetailsList.get(proIndex);
							// A billing flow is launched for each entry whose SKU id is
							// get_pro_pack.
							if ("get_pro_pack".equals(skuDetails.getSku())) {
								purchaseActivity.billingClient.launchBillingFlow(purchaseActivity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
							}
						}
					} else {
						CrashReporter.recordException(new Exception("skuDetailsList not initialized!"));
					}
				}
				//BUY END
				Date decision = Calendar.getInstance().getTime();
				int decisionTime; //user sitting time in seconds on the purchase screen until decision
				// The conversion truncates: a start 95,400 ms before this click gives 95. A
				// missing start date is recorded as -1.
				if (purchaseActivity.startDate != null) {
					Date usedDate = purchaseActivity.startDate;
					long diffInMillis = decision.getTime() - usedDate.getTime();
					decisionTime = (int) TimeUnit.SECONDS.convert(diffInMillis, TimeUnit.MILLISECONDS);
				} else {
					decisionTime = -1;
				}
				// The timing is sent as text under the "term" key, for example "Decision: 95
				// seconds".
				String params = "Decision: " + decisionTime + " seconds";
				try {
					String testLabSetting = Settings.System.getString(purchaseActivity.getContentResolver(), "firebase.test.lab");
					if (!("true".equals(testLabSetting))) {
						FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(purchaseActivity);
						Bundle dataBundle = new Bundle();
						dataBundle.putString("term", params);
						dataBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ACTION_GET_PRO_OK");
						mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, dataBundle);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
