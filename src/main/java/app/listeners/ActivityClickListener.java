package app.listeners;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.lifecycle.LiveData;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

import tech.torbevik.tth.R;
import tech.torbevik.tth.app.architecture.model.room.AppDatabase;
import tech.torbevik.tth.app.architecture.ui.AboutActivity;
import tech.torbevik.tth.app.architecture.ui.HelpActivity;
import tech.torbevik.tth.app.architecture.ui.MainActivity;
import tech.torbevik.tth.app.architecture.ui.StartActivity;
import tech.torbevik.tth.app.architecture.ui.purchase.PurchaseActivity;
import tech.torbevik.tth.app.services.WidgetUpdateJobIntentService;

import androidx.appcompat.app.AppCompatActivity;
import billing.BuyIntentCall;
import billing.BuyIntentExtraParamsCall;
import billing.PurchaseFlowParams;
import crash.CrashReporter;
import databinding.AboutBinding;
import databinding.ContentBinding;
import app.dialog.SafeAlertDialogBuilder;
import executor.BackgroundExecutor;
import app.model.NamedColor;
import unnamed.OneShotObserver;
import playbilling.BillingLog;
import app.pro.ProStatus;
import app.viewmodel.GoalViewModel;
import app.viewmodel.MainViewModel;
import app.viewmodel.UpdateGoalTask;

/**
 * One listener serves several screens. action selects the screen: 0 About, 1 Help, 2 Main, 3
 * Start, any other value Purchase. activity must be an instance of the matching class, or the cast
 * throws ClassCastException.
 */
public final class ActivityClickListener implements View.OnClickListener {

	public final AppCompatActivity activity;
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
				// The first click (count 0) shows the dialog, and clicks one to three only count
				// up. The fourth click, at count 3, starts an endless rotation and resets the
				// count, and the next click clears it.
				if (easterEggClicks >= 3) {
					aboutActivity.easterEggClicks = 0;
					Animation rotate = AnimationUtils.loadAnimation(aboutActivity.getBaseContext(), R.anim.rotate);
					rotate.setRepeatCount(Animation.INFINITE);
					((AboutBinding) aboutActivity.binding.p).logo.startAnimation(rotate);
					//GOOGLE FIREBASE ANALYTICS
					try {
						String testLabSetting = Settings.System.getString(aboutActivity.getContentResolver(), "firebase.test.lab");
						// Events are sent only when the "firebase.test.lab" system setting is not
						// "true". Any exception is printed and swallowed so logging cannot break
						// the click.
						if (!("true".equals(testLabSetting))) {
							FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(aboutActivity);
							Bundle dataBundle = new Bundle();
							dataBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ACTION_EasterEggActivated_AboutScreen");
							mFirebaseAnalytics.a(dataBundle);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (easterEggClicks == 0) {
						Dialog dialog = new SafeAlertDialogBuilder(aboutActivity)
								.setTitle(aboutActivity.getString(R.string.dialog_title_easter_egg))
								.setMessage(aboutActivity.getString(R.string.dialog_msg_easter_egg))
								.setPositiveButton(aboutActivity.getString(R.string.answer_ok), DismissClickListener.DISMISS_ABOUT)
								.create();
						dialog.show();
					}
					aboutActivity.easterEggClicks++;
					((AboutBinding) aboutActivity.binding.p).logo.clearAnimation();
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
				if (ProStatus.isPro()) {
					mainActivity.openStartActivity();
				} else {
					final MainViewModel viewModel = mainActivity.mainViewModel;
					// The settings arrive through LiveData, so the non-pro decision is made in
					// ResultObserver2 once a value is delivered, not in this method.
					LiveData settingsList = ((AppDatabase) viewModel.goalRepository.database).getSettingsDao().getAll();
					ResultObserver2 observer = new ResultObserver2(mainActivity, 2);
					settingsList.observe(mainActivity, new OneShotObserver(observer, settingsList));
				}
				break;
			}
			case 3: {
				StartActivity startActivity = (StartActivity) activity;
				String title = StringsKt.trim((CharSequence) ((ContentBinding) startActivity.binding.value).editTitle.getText().toString()).toString();
				int multiplier;
				// An empty field means a multiplier of 1. Text that is not a whole number makes
				// parseInt throw NumberFormatException.
				if (((ContentBinding) startActivity.binding.value).editMultiplier.getText().toString().length() > 0) {
					multiplier = Integer.parseInt(((ContentBinding) startActivity.binding.value).editMultiplier.getText().toString());
				} else {
					multiplier = 1;
				}
				// The title was trimmed, so whitespace alone counts as empty. The field is reset
				// to "" before the error is shown.
				if (title.length() == 0) {
					((ContentBinding) startActivity.binding.value).editTitle.setText("");
					((ContentBinding) startActivity.binding.value).editTitle.setError(startActivity.getString(R.string.THIS_FIELD_IS_MANDATORY));
					try {
						String testLabSetting = Settings.System.getString(startActivity.getContentResolver(), "firebase.test.lab");
						if (!("true".equals(testLabSetting))) {
							FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(startActivity);
							Bundle dataBundle = new Bundle();
							dataBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CHECK_FAIL_StartScreen_TitleIsMandatory");
							mFirebaseAnalytics.a(dataBundle);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					long amount;
					// An empty amount means 0. As with the multiplier, non-numeric text makes
					// parseLong throw.
					if ((((ContentBinding) startActivity.binding.value).editAmount.getText().toString().length() == 0) ? true : false)
						amount = 0;
					else {
						amount = Long.parseLong(((ContentBinding) startActivity.binding.value).editAmount.getText().toString());
					}
					GoalViewModel goalViewModel = startActivity.startViewModel;
					String comment = StringsKt.trim((CharSequence) ((ContentBinding) startActivity.binding.value).editComment.getText().toString()).toString();
					int categoryId;
					GoalViewModel goalViewModel2 = startActivity.startViewModel;
					List categoryList = (List) goalViewModel2.categories.getValue();
					// categories must already hold a list with an entry at the spinner's selected
					// position.
					categoryId = ((NamedColor) categoryList.get(((ContentBinding) startActivity.binding.value).spinnerCategory.getSelectedItemPosition())).id;
					UpdateGoalTask action = new UpdateGoalTask(goalViewModel, title, comment, categoryId, amount, multiplier);
					// The save runs in the background. The widget update is scheduled and the
					// screen closes without waiting for it to finish.
					BackgroundExecutor.execute(action);
					WidgetUpdateJobIntentService.Companion.scheduleUpdate(startActivity);
					startActivity.finish();
				}
				break;
			}
			default: {
				PurchaseActivity purchaseActivity = (PurchaseActivity) activity;
				// Index 1 picks the second entry, so skuDetailsList must hold at least two items
				// or get throws IndexOutOfBoundsException.
				int proIndex = 1;
				// builds the purchase parameters for the pro item and launches the billing flow
				launchFlow:
				{
					if ((purchaseActivity.skuDetailsList != null)) {
						List skuDetailsListBL = purchaseActivity.skuDetailsList;
						SkuDetails skuDetails = (SkuDetails) skuDetailsListBL.get(proIndex);
						ArrayList<SkuDetails> skuDetailsArrayList = new ArrayList<>();
						skuDetailsArrayList.add(skuDetails);
						if (skuDetailsArrayList.isEmpty()) {
							throw new IllegalArgumentException("SkuDetails must be provided.");
						}
						int detailsCount = skuDetailsArrayList.size();
						for (int index = 0; index < detailsCount; index++) {
							if ((SkuDetails) skuDetailsArrayList.get(index) == null) {
								throw new IllegalArgumentException("SKU cannot be null.");
							}
						}
						// Only one item is added above, so these same-type and same-package checks
						// cannot run in this path.
						if (skuDetailsArrayList.size() > 1) {
							SkuDetails firstDetails = skuDetailsArrayList.get(0);
							String firstType = firstDetails.b();
							int typeCount = skuDetailsArrayList.size();
							for (int index = 0; index < typeCount; index++) {
								SkuDetails currentDetails = skuDetailsArrayList.get(index);
								if (!firstType.equals("play_pass_subs") && !currentDetails.b().equals("play_pass_subs")
										&& !firstType.equals(currentDetails.b())) {
									throw new IllegalArgumentException("SKUs should have the same type.");
								}
							}
							String firstPackageName = firstDetails.c();
							int packageCount = skuDetailsArrayList.size();
							for (int index = 0; index < packageCount; index++) {
								SkuDetails currentDetails = skuDetailsArrayList.get(index);
								if (!firstType.equals("play_pass_subs") && !currentDetails.b().equals("play_pass_subs")
										&& !firstPackageName.equals(currentDetails.c())) {
									throw new IllegalArgumentException("All SKUs must have the same package name.");
								}
							}
						}

						// With accountId, profile id, oldSku, proration and vr all fixed to null,
						// 0 or false, the extra-params capability check below depends only on
						// hasSkuPackageName.
						PurchaseFlowParams params = new PurchaseFlowParams();
						params.hasSkuPackageName = !skuDetailsArrayList.get(0).c().isEmpty();
						params.accountId = null;
						params.obfuscatedProfileId = null;
						params.oldSku = null;
						params.oldSkuPurchaseToken = null;
						params.prorationMode = 0;
						params.skuDetailsList = skuDetailsArrayList;
						params.vrPurchaseFlow = false;

						com.android.billingclient.api.b_2 billingClient = purchaseActivity.billingClient;
						if (!billingClient.c()) {
							billingClient.i(com.android.billingclient.api.f_2.l);
						} else {
							ArrayList skuList = new ArrayList<>();
							skuList.addAll(params.skuDetailsList);
							SkuDetails firstDetails = (SkuDetails) skuList.get(0);
							String skuType = firstDetails.b();
							// These checks run in order and only the first unmet one is reported,
							// so at most one result reaches billingClient.i.
							if (skuType.equals("subs") && !billingClient.h) {
								BillingLog.warn("BillingClient", "Current client doesn't support subscriptions.");
								billingClient.i(com.android.billingclient.api.f_2.n);
							} else {
								String oldSku = params.oldSku;
								if (oldSku != null && !billingClient.i) {
									BillingLog.warn("BillingClient",
											"Current client doesn't support subscriptions update.");
									billingClient.i(com.android.billingclient.api.f_2.o);
								} else if ((params.vrPurchaseFlow || params.accountId != null || params.obfuscatedProfileId != null
										|| params.prorationMode != 0 || params.hasSkuPackageName) && !billingClient.k) {
									BillingLog.warn("BillingClient",
											"Current client doesn't support extra params for buy intent.");
									billingClient.i(com.android.billingclient.api.f_2.g);
								} else if (skuList.size() > 1 && !billingClient.p) {
									BillingLog.warn("BillingClient",
											"Current client doesn't support multi-item purchases.");
									billingClient.i(com.android.billingclient.api.f_2.p);
								} else {
									String skuString = "";
									// This joins the items with ", ". Two items printing as A and
									// B give "A, B", and the last item gets no trailing separator.
									for (int index = 0; index < skuList.size(); index++) {
										String prefix = String.valueOf(skuString);
										String item = String.valueOf(skuList.get(index));
										int prefixLength = prefix.length();
										int itemLength = item.length();
										skuString = androidx.activity.e_2.a(new StringBuilder(prefixLength + itemLength), prefix, item);
										if (index < skuList.size() - 1) {
											skuString = String.valueOf(skuString).concat(", ");
										}
									}
									int skuStringLength = String.valueOf(skuString).length();
									int skuTypeLength = skuType.length();
									// 41 is the length of the fixed text, 28 for "Constructing buy
									// intent for " plus 13 for ", item type: ". The capacity is
									// only a sizing hint.
									BillingLog.info("BillingClient",
											new StringBuilder(skuStringLength + 41 + skuTypeLength)
											.append("Constructing buy intent for ").append(skuString)
											.append(", item type: ").append(skuType).toString());
									Future future;
									if (billingClient.k) {
										boolean supportsPendingPurchases = billingClient.l;
										boolean pendingPurchasesEnabled = billingClient.q;
										String libraryVersion = billingClient.b;
										Bundle extraParams = new Bundle();
										extraParams.putString("playBillingLibraryVersion", libraryVersion);
										int prorationMode = params.prorationMode;
										if (prorationMode != 0) {
											extraParams.putInt("prorationMode", prorationMode);
										}
										if (!TextUtils.isEmpty(params.accountId)) {
											extraParams.putString("accountId", params.accountId);
										}
										if (!TextUtils.isEmpty(params.obfuscatedProfileId)) {
											extraParams.putString("obfuscatedProfileId", params.obfuscatedProfileId);
										}
										if (params.vrPurchaseFlow) {
											extraParams.putBoolean("vr", true);
										}
										if (!TextUtils.isEmpty(params.oldSku)) {
											extraParams.putStringArrayList("skusToReplace",
													new ArrayList<>(Arrays.asList(new String[]{params.oldSku})));
										}
										if (!TextUtils.isEmpty(params.oldSkuPurchaseToken)) {
											extraParams.putString("oldSkuPurchaseToken", params.oldSkuPurchaseToken);
										}
										if (!TextUtils.isEmpty(null)) {
											extraParams.putString("oldSkuPurchaseId", null);
										}
										if (!TextUtils.isEmpty(null)) {
											extraParams.putString("paymentsPurchaseParams", null);
										}
										if (supportsPendingPurchases && pendingPurchasesEnabled) {
											extraParams.putBoolean("enablePendingPurchases", true);
										}
										ArrayList<String> skuDetailsTokens = new ArrayList<>();
										// One entry per item is added even when a value is empty,
										// so these three lists stay aligned by position with
										// skuList. skuDetailsTokens gets only non-empty values and
										// can be shorter.
										ArrayList<String> offerIdTokens = new ArrayList<>();
										ArrayList<String> offerIds = new ArrayList<>();
										ArrayList<Integer> offerTypes = new ArrayList<>();
										int skuCount = skuList.size();
										boolean hasOfferIdToken = false;
										boolean hasOfferId = false;
										boolean hasOfferType = false;
										for (int index = 0; index < skuCount; index++) {
											SkuDetails currentDetails = (SkuDetails) skuList.get(index);
											if (!currentDetails.b.optString("skuDetailsToken").isEmpty()) {
												skuDetailsTokens.add(currentDetails.b.optString("skuDetailsToken"));
											}
											String originalJson = currentDetails.a;
											String offerIdToken = "";
											// The token is parsed again from the string field. A
											// JSONException leaves it empty, which counts as no
											// token.
											try {
												offerIdToken = new JSONObject(originalJson).optString("offer_id_token");
											} catch (JSONException e) {
												// unparsable JSON leaves the token empty
											}
											String offerId = currentDetails.b.optString("offer_id");
											int offerType = currentDetails.b.optInt("offer_type");
											offerIdTokens.add(offerIdToken);
											hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
											offerIds.add(offerId);
											hasOfferId |= !TextUtils.isEmpty(offerId);
											offerTypes.add(Integer.valueOf(offerType));
											hasOfferType |= offerType != 0;
										}
										if (!skuDetailsTokens.isEmpty()) {
											extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
										}
										// Offer-id tokens need billingClient.n. Without it the
										// result is reported and the flow stops before the extras
										// are used.
										if (hasOfferIdToken) {
											if (!billingClient.n) {
												billingClient.i(com.android.billingclient.api.f_2.h);
												break launchFlow;
											}
											extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
										}
										if (hasOfferId) {
											extraParams.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
										}
										if (hasOfferType) {
											extraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
										}
										boolean hasPackageName;
										if (!TextUtils.isEmpty(firstDetails.c())) {
											extraParams.putString("skuPackageName", firstDetails.c());
											hasPackageName = true;
										} else {
											hasPackageName = false;
										}
										if (!TextUtils.isEmpty(null)) {
											extraParams.putString("accountName", null);
										}
										if (skuList.size() > 1) {
											ArrayList<String> additionalSkus = new ArrayList<>(skuList.size() - 1);
											ArrayList<String> additionalSkuTypes = new ArrayList<>(skuList.size() - 1);
											for (int index = 1; index < skuList.size(); index++) {
												additionalSkus.add(((SkuDetails) skuList.get(index)).a());
												additionalSkuTypes.add(((SkuDetails) skuList.get(index)).b());
											}
											extraParams.putStringArrayList("additionalSkus", additionalSkus);
											extraParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
										}
										// The proxy package is read from this activity's own
										// launch intent. If the lookup fails, the version is
										// recorded as the text "package not found".
										if (!TextUtils.isEmpty(purchaseActivity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
											String proxyPackage = purchaseActivity.getIntent().getStringExtra("PROXY_PACKAGE");
											extraParams.putString("proxyPackage", proxyPackage);
											try {
												extraParams.putString("proxyPackageVersion",
														billingClient.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
											} catch (PackageManager.NameNotFoundException e) {
												extraParams.putString("proxyPackageVersion", "package not found");
											}
										}
										// The first capability that holds wins. With o set and a
										// package name the version is 15, otherwise 9 when l is
										// set, otherwise 6 here because vrPurchaseFlow is always
										// false.
										int apiVersion = billingClient.o && hasPackageName ? 15 : billingClient.l ? 9 : params.vrPurchaseFlow ? 7 : 6;
										future = billingClient.j(new BuyIntentExtraParamsCall(billingClient, apiVersion, firstDetails, skuType, extraParams), 5000L, null);
									} else {
										// params.oldSku is always null in this method, so only the
										// three-argument BuyIntentCall is used.
										future = oldSku != null ? billingClient.j(new BuyIntentCall(billingClient, params, firstDetails), 5000L, null)
												: billingClient.j(new BuyIntentCall(billingClient, firstDetails, skuType), 5000L, null);
									}
									try {
										// Waits up to 5000 ms. A timeout or cancellation reports
										// f_2.m, and any other failure reports f_2.l. Both paths
										// log the joined sku string.
										Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
										int responseCode = BillingLog.getResponseCode(buyIntentBundle, "BillingClient");
										String debugMessage = BillingLog.getDebugMessage(buyIntentBundle, "BillingClient");
										// A non-zero response code is passed on with its debug
										// message, and no billing screen is started.
										if (responseCode != 0) {
											// 52 is the 41-character prefix plus 11, room for the
											// longest int such as -2147483648.
											BillingLog.warn("BillingClient",
													new StringBuilder(52)
													.append("Unable to buy item, Error response code: ").append(responseCode)
													.toString());
											com.android.billingclient.api.c_2 billingResult = new com.android.billingclient.api.c_2();
											billingResult.a = responseCode;
											billingResult.b = debugMessage;
											billingClient.i(billingResult);
											break launchFlow;
										}
										Intent intent = new Intent(purchaseActivity, ProxyBillingActivity.class);
										intent.putExtra("BUY_INTENT",
												(PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
										purchaseActivity.startActivity(intent);
									} catch (TimeoutException | CancellationException e) {
										int skuLength = String.valueOf(skuString).length();
										// 68 is the 50-character prefix plus the 18-character
										// suffix. The next message is 69 because "Exception" is
										// one letter longer than "Time out".
										BillingLog.warn("BillingClient",
												new StringBuilder(skuLength + 68)
												.append("Time out while launching billing flow: ; for sku: ")
												.append(skuString).append("; try to reconnect").toString());
										billingClient.i(com.android.billingclient.api.f_2.m);
									} catch (Exception e) {
										int skuLength = String.valueOf(skuString).length();
										BillingLog.warn("BillingClient",
												new StringBuilder(skuLength + 69)
												.append("Exception while launching billing flow: ; for sku: ")
												.append(skuString).append("; try to reconnect").toString());
										billingClient.i(com.android.billingclient.api.f_2.l);
									}
								}
							}
						}
					} else {
						// With no list, nothing is launched, but the decision time is still logged
						// below.
						CrashReporter.recordException(new Exception("skuDetailsList not initialized!"));
					}
				}
				//BUY END
				Date decision = Calendar.getInstance().getTime();
				int decisionTime; //user sitting time in seconds on the purchase screen until decision
				if (purchaseActivity.startDate != null) {
					Date usedDate = purchaseActivity.startDate;
					long diffInMillis = decision.getTime() - usedDate.getTime();
					// convert truncates toward zero, so 90,500 ms gives 90 seconds. -1 marks a
					// missing start date.
					decisionTime = (int) TimeUnit.SECONDS.convert(diffInMillis, TimeUnit.MILLISECONDS);
				} else {
					decisionTime = -1;
				}
				String params = "Decision: " + decisionTime + " seconds";
				try {
					String testLabSetting = Settings.System.getString(purchaseActivity.getContentResolver(), "firebase.test.lab");
					if (!("true".equals(testLabSetting))) {
						FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(purchaseActivity);
						Bundle dataBundle = new Bundle();
						dataBundle.putString("term", params);
						dataBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ACTION_GET_PRO_OK");
						mFirebaseAnalytics.a(dataBundle);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
