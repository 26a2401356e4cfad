/*
 * Binds a language row that pairs a spinner of input types with a language-model download control
 * made of an icon, a progress bar and a percentage in the title. Spinner positions that pass
 * isNewSelection go into selectionSubject, and getInputTypeChanges turns them into the row's
 * language, storing the chosen input type and logging the change. A download starts from the icon
 * or reattaches on bind while one is running. A progress observer then drives the bar and title,
 * and a negative value cancels the download and restores the icon. Every subscription sits in one
 * CompositeDisposable, which is cleared when the preference detaches.
 */
package com.samsung.android.honeyboard.settings.languagesandtypes.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceViewHolder;

import com.samsung.android.honeyboard.base.types.inputtype.LanguageInputType;
import com.samsung.android.honeyboard.base.languagedownload.lmdownload.LanguageDownloadManager;
import com.samsung.android.honeyboard.base.language.Language;
import com.samsung.android.honeyboard.base.sa.SaEvent;
import com.samsung.android.honeyboard.base.sa.SaEvents;
import com.samsung.android.honeyboard.base.sa.SaLanguageValues;
import com.samsung.android.honeyboard.base.sa.SaLogger;
import com.samsung.android.honeyboard.settings.common.SpinnerPreference;

import network.ConnectivityChecker;

import com.samsung.android.honeyboard.R;

import java.util.Arrays;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import download.Navigator;
import events.LanguageChangeEvents;
import org.koin.java.KoinJavaComponent;
import inputtypes.InputTypeRepository;
import languagelog.LanguageLogFormatter;
import languagepack.LanguageUpdateController;
import locale.LocaleSettings;
import com.samsung.android.honeyboard.common.logging.Logger;
import io.reactivex.rxjava3.observers.DisposableObserver;
import spinner.LanguageSpinnerAdapter;
import io.reactivex.rxjava3.subjects.PublishSubject;
import widgetevents.AdapterViewEvents;

/**
 * A Preference which manages a language spinner in the language list
 * Shows a drop down language spinner with an approaching LM update progress bar
 */
public class LanguageSpinnerPreference extends SpinnerPreference {
    public static final Logger LOGGER = Logger.create(LanguageSpinnerPreference.class);

    /**
     * Holds every subscription this preference makes. Rebinds remove (and so dispose) the previous
     * selection and updatable-list entries before adding new ones, so those two do not pile up.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Kept so the next bind can remove and dispose the previous selection subscription before
     * making a new one.
     */
    private Disposable selectionDisposable;
    /**
     * Kept so observeLanguageUpdates can replace its earlier subscription instead of adding a
     * second one.
     */
    private Disposable updatesDisposable;
    /**
     * A PublishSubject, so subscribers to getInputTypeChanges only see positions emitted after
     * they subscribe.
     */
    public final PublishSubject<Integer> selectionSubject = PublishSubject.create();

    public LanguageDownloadManager downloadManager = KoinJavaComponent.get(LanguageDownloadManager.class);
    public LanguageUpdateController languageController = KoinJavaComponent.get(LanguageUpdateController.class);
    public ConnectivityChecker connectivityChecker = KoinJavaComponent.get(ConnectivityChecker.class);
    public Navigator navigator = KoinJavaComponent.get(Navigator.class);

    /**
     * Last stored percentage. 0 means no real progress has arrived yet, and a negative value is
     * treated as a failure by the progress callback.
     */
    public int downloadProgress = 0;
    public RelativeLayout progressLayout;
    public RelativeLayout containerLayout;
    public ImageView downloadIcon;
    /**
     * Once set by startDownload it stays true in this class, so onBindViewHolder reattaches to a
     * running download at most once per preference.
     */
    public boolean downloadStarted;
    /**
     * Read once when the preference is built. The icon-visibility checks test the row's language
     * against this list.
     */
    public List updatableLanguages = downloadManager.getUpdatableLanguageList();
    /**
     * When true, the progress bar stays hidden, the updatable-list checks keep the icon off, the
     * title gets no percentage, and logging uses the alternate current-language events.
     */
    public boolean useAlternateLayout;
    /**
     * Index into the four-entry event lists in getCurrentInputType, so only 0 to 3 can be looked
     * up there; any other value makes that lookup throw.
     */
    public int inputTypeIndex;

    public LanguageSpinnerPreference(Context context, AttributeSet attributeSet, boolean useAlternateLayout, int index) {
        super(context, attributeSet);
        setLayoutResource(R.layout.language_spinner_preference);
        this.useAlternateLayout = useAlternateLayout;
        this.inputTypeIndex = index;
    }

    /**
     * Returns the row to idle: progress hidden, icon shown, counter back to 0 and the title
     * reduced to the bare language name. cancelDownload posts it to the main thread.
     */
    private void resetDownloadState(Language language) {
        showDownloadIcon();
        downloadProgress = 0;
        setTitle(language.getName());
    }

    /**
     * Feeds the flatMap in getInputTypeChanges. Logging and the change event run only when the
     * index differs from selectedIndex, which is updated afterwards, but resolveLanguage runs
     * every time. A null language (adapter of another type) becomes an empty stream, so nothing
     * reaches subscribers.
     */
    private ObservableSource<Language> onInputTypeSelected(Integer index) {
        Language language = resolveLanguage(index);
        if (selectedIndex != index) {
            logCurrentLanguage();
            LanguageChangeEvents.onLanguageSelected(getContext(), language);
        }
        selectedIndex = index;
        return language == null ? Observable.empty() : Observable.just(language);
    }

    /**
     * Without a network it shows a toast and does nothing else. If this language is already
     * downloading, the click only swaps the progress back to the icon and does not cancel.
     * Otherwise it starts a fresh update (resume false) and logs the language.
     */
    private void onDownloadIconClicked(LanguageUpdateController languageController, Language language, ProgressBar progressBar, View parent) {
        if (!connectivityChecker.isNetworkConnected()) {
            Context context = getContext();
            Toast.makeText(context, context.getText(R.string.no_network_connection).toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (languageController.isDownloading(language)) {
            showDownloadIcon();
        } else {
            showProgress();
            startDownload(language, progressBar, false);
            logUpdatedLanguage(language);
        }
    }

    /**
     * Passes false for multiLanguageMode, while the failure path in the progress callback passes
     * true.
     */
    private void onOptionsButtonClicked(Language language, View view) {
        cancelDownload(language, false);
    }

    /**
     * Drops re-selection of the current position and every event while the row is read-only.
     */
    private boolean isNewSelection(Integer index) {
        return (selectedIndex != index) && !preferenceState.isReadOnly();
    }

    /**
     * The emitted language is only logged. This row's progress and icon are hidden whichever
     * language the stream emits.
     */
    private void onLanguageUpdated(Language language) {
        LOGGER.debug("add updated language in recyclerView : " + language.getName());
        hideProgressAndIcon();
    }

    /**
     * The emitted value is ignored, and visibility is recomputed from the list read at
     * construction.
     */
    private void onUpdatableLanguagesChanged(Language language, Object object) {
        setDownloadIconVisible(updatableLanguages.contains(language) && !useAlternateLayout);
    }

    private void refreshDownloadIcon(Language language) {
        setDownloadIconVisible(updatableLanguages.contains(language) && !useAlternateLayout);
    }

    public final int getDimensionOffset(int dimenId) {
        return getContext().getResources().getDimensionPixelOffset(dimenId);
    }

    /**
     * Positions are moved to the main thread before onInputTypeSelected, which sets the summary
     * and fires the selection event.
     */
    public Observable<Language> getInputTypeChanges() {
        return this.selectionSubject
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::onInputTypeSelected);
    }

    /**
     * Builds the observer the controller uses for one language's progress. Only onNext acts; the
     * finished state is shown through onLanguageUpdated.
     */
    public final DisposableObserver createDownloadProgressCallback(Language language, ProgressBar progressBar) {
        return new DisposableObserver() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object value) {
                // The cast requires the progress stream to emit Integer values.
                updateProgress((Integer) value);
            }

            public void updateProgress(Integer progress) {
                // A negative incoming value, or a negative stored one, cancels the download in
                // multi-language mode and posts the reset of the row.
                if (progress < 0 || downloadProgress < 0) {
                    cancelDownload(language, true);
                } else {
                    // The bar stays indeterminate from showProgress until a nonzero value has been
                    // stored. Starting at 0, an update of 5 leaves it indeterminate and stores 5;
                    // the next update of 10 switches it to determinate and stores 10.
                    if (downloadProgress != 0) {
                        progressBar.setIndeterminate(false);
                    }
                    // Repeated values skip the view updates. At 100 the title falls back to the
                    // bare name via getProgressTitle.
                    if (downloadProgress != progress) {
                        downloadProgress = progress;
                        progressBar.setProgress(downloadProgress);
                        setTitle(getProgressTitle(language, downloadProgress));
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * For example, inputTypeIndex 2 with the alternate layout yields CURRENT_LANGUAGE_ALT_3, and
     * without it CURRENT_LANGUAGE_3.
     */
    public final SaEvent getCurrentInputType() {
        List<SaEvent> logIds = Arrays.asList(
                SaEvents.CURRENT_LANGUAGE_1, SaEvents.CURRENT_LANGUAGE_2, SaEvents.CURRENT_LANGUAGE_3, SaEvents.CURRENT_LANGUAGE_4);

        List<SaEvent> alternateLogIds = Arrays.asList(
                SaEvents.CURRENT_LANGUAGE_ALT_1, SaEvents.CURRENT_LANGUAGE_ALT_2, SaEvents.CURRENT_LANGUAGE_ALT_3, SaEvents.CURRENT_LANGUAGE_ALT_4);

        return useAlternateLayout ? alternateLogIds.get(inputTypeIndex) : logIds.get(inputTypeIndex);
    }

    public final boolean isSelectionEnabled() {
        // When this is false, resolveLanguage still stores the input type but skips the setSummary call.
        return !preferenceState.isReadOnly() && !preferenceState.isSummaryFixed();
    }

    /**
     * Reports the adapter's language under the event picked by getCurrentInputType. It returns
     * without logging when the adapter is of another type or has no language.
     */
    public final void logCurrentLanguage() {
        LanguageSpinnerAdapter settings = getLanguageSettings();
        if (settings == null) return;

        Language language = settings.getLanguage();
        if (language == null) return;

        String languageLogId = SaLanguageValues.getValue(language);
        SaLogger.log(getCurrentInputType(), "Current language", languageLogId);
    }

    public final void logUpdatedLanguage(Language language) {
        SaLogger.log(SaEvents.UPDATED_LANGUAGE, "Updated language", LanguageLogFormatter.format(language));
    }

    /**
     * Switches only the bottom padding between the plain and with-progress dimensions, keeping
     * start, top and end. It does nothing before the first bind has set containerLayout.
     */
    public final void setBottomPadding(boolean isVisible) {
        if (containerLayout == null) {
            return;
        }

        int bottomPadding = getDimensionOffset(R.dimen.container_bottom_padding);

        if (isVisible) {
            bottomPadding = getDimensionOffset(R.dimen.container_bottom_padding_with_progress);
        }

        containerLayout.setPaddingRelative(
                containerLayout.getPaddingStart(),
                containerLayout.getPaddingTop(),
                containerLayout.getPaddingEnd(),
                bottomPadding);
    }

    /**
     * Only moves selectedIndex to the adapter's position for that type, with no summary or
     * repository update. The adapter must be a LanguageSpinnerAdapter or the cast throws.
     */
    public void setSelectedInputType(LanguageInputType inputType) {
        selectedIndex = ((LanguageSpinnerAdapter) adapter).indexOf(inputType);
    }

    /**
     * The bar starts indeterminate until real percentages arrive. With the alternate layout the
     * bar stays hidden, but the icon is still hidden and the extra padding is still applied.
     */
    public final void showProgress() {
        if (progressLayout != null && !useAlternateLayout) {
            progressLayout.setVisibility(View.VISIBLE);
            ProgressBar progressBar = progressLayout.findViewById(R.id.download_progress_bar);
            progressBar.setIndeterminate(true);
        }
        if (downloadIcon != null) {
            downloadIcon.setVisibility(View.GONE);
        }
        setBottomPadding(true);
    }

    /**
     * Unlike setDownloadIconVisible, this shows the icon with no updatable-list or
     * alternate-layout check.
     */
    public final void showDownloadIcon() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        if (downloadIcon != null) {
            downloadIcon.setVisibility(View.VISIBLE);
        }
        setBottomPadding(false);
    }

    public final void setDownloadIconVisible(boolean isVisible) {
        if (downloadIcon == null) {
            return;
        }

        if (isVisible) {
            downloadIcon.setVisibility(View.VISIBLE);
        } else {
            downloadIcon.setVisibility(View.GONE);
        }
    }

    public final void hideProgressAndIcon() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        if (downloadIcon != null) {
            downloadIcon.setVisibility(View.GONE);
        }
        setBottomPadding(false);
    }

    public final void startDownload(Language language, ProgressBar progressBar, boolean resume) {
        // Sets downloadStarted so later binds do not reattach to this download. resume
        // true resumes a running download; false asks the download manager to start an update.
        navigator.register(language, LanguagesAndTypesActivity.class.getName());
        downloadStarted = true;
        showProgress();
        // A fresh lookup that shadows the languageController field for the rest of this method.
        LanguageUpdateController languageController = KoinJavaComponent.get(LanguageUpdateController.class);
        // Each call adds another subscription to the updated-languages stream, which stays until
        // the composite is cleared on detach.
        disposables.add(
                languageController.getUpdatedLanguages()
                        .subscribe(this::onLanguageUpdated)
        );
        languageController.setProgressObserver(language, createDownloadProgressCallback(language, progressBar));
        // resume is true only from the reattach path in onBindViewHolder; the icon click passes
        // false.
        if (resume) {
            languageController.resume(language);
        } else {
            downloadManager.update(language, false);
        }
    }

    /**
     * While this language is downloading, no updatable-list subscription is made, so the icon
     * stays as the download path left it. Otherwise the earlier subscription is replaced and a
     * one-off refresh is posted.
     */
    public final void observeLanguageUpdates(Language language) {
        LanguageUpdateController languageController = KoinJavaComponent.get(LanguageUpdateController.class);
        if (languageController.isDownloading(language)) {
            return;
        }

        if (updatesDisposable != null) {
            disposables.remove(updatesDisposable);
        }
        updatesDisposable = downloadManager
                        .getUpdatableLanguagesObservable()
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> onUpdatableLanguagesChanged(language, o));
        disposables.add(updatesDisposable);

        // Posting defers the check until after the current bind, which has just hidden the icon,
        // so the list decides the final visibility.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> refreshDownloadIcon(language));
    }

    /**
     * Views are looked up again and listeners rewired on every bind because the holder can be
     * reused. If the adapter has no language it returns early and leaves the holder as the base
     * bind set it. The adapter must be a LanguageSpinnerAdapter or the cast throws.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        Language language = ((LanguageSpinnerAdapter) adapter).getLanguage();
        if (language == null) {
            return;
        }

        // A language that disables fallback line spacing has it turned off on the title, and every
        // other language has it turned on.
        boolean disablesFallbackLineSpacing = language.checkLanguage().disablesFallbackLineSpacing();
        TextView title = (TextView) holder.itemView.findViewById(android.R.id.title);
        title.setFallbackLineSpacing(!disablesFallbackLineSpacing);

        // Read-only rows lose the row click and hide the summary.
        if (preferenceState.isReadOnly()) {
            holder.itemView.setOnClickListener(null);
            TextView summary = (TextView) holder.itemView.findViewById(android.R.id.summary);
            summary.setVisibility(View.GONE);
        }

        // With a single input type there is nothing to choose, so the row click is removed as
        // well.
        if (InputTypeRepository.INSTANCE.hasSingleInputType(language.getSupportedInputTypeList())) {
            holder.itemView.setOnClickListener(null);
        }

        ProgressBar progressBar = (ProgressBar) holder.itemView.findViewById(R.id.download_progress_bar);
        LanguageUpdateController languageController = KoinJavaComponent.get(LanguageUpdateController.class);

        progressLayout = (RelativeLayout) holder.itemView.findViewById(R.id.download_progress_layout);
        containerLayout = (RelativeLayout) holder.itemView.findViewById(R.id.spinner_container);

        ImageView optionsButton = (ImageView) holder.itemView.findViewById(R.id.options_button);
        optionsButton.setTooltipText(getContext().getString(R.string.options_button_tooltip));

        downloadIcon = (ImageView) holder.itemView.findViewById(R.id.download_icon);
        // The progress area stays visible only while this language is downloading in the normal
        // layout. The icon always starts hidden here and is brought back by the posted refresh in
        // observeLanguageUpdates.
        if (!languageController.isDownloading(language) || useAlternateLayout) {
            progressLayout.setVisibility(View.GONE);
        }
        downloadIcon.setVisibility(View.GONE);

        String languageDownloadDescription = getContext().getString(R.string.download_language_description, language.getName());
        downloadIcon.setContentDescription(languageDownloadDescription);
        downloadIcon.setTooltipText(languageDownloadDescription);

        downloadIcon.setOnClickListener(v -> onDownloadIconClicked(languageController, language, progressBar, v));

        // Reattach to a download that is still running
        if (languageController.isDownloading(language) && !downloadStarted) {
            showProgress();
            startDownload(language, progressBar, true);
        }

        optionsButton.setOnClickListener((view) -> onOptionsButtonClicked(language, view));

        // Clears any earlier item-selected listener before the selection stream below is
        // subscribed.
        spinner.setOnItemSelectedListener(null);

        observeLanguageUpdates(language);

        // Replacing the subscription instead of adding one keeps a single selection subscription
        // per preference across rebinds.
        if (selectionDisposable != null) {
            disposables.remove(selectionDisposable);
        }
        selectionDisposable = AdapterViewEvents.itemSelections(spinner)
                        .filter(this::isNewSelection)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(selectionSubject::onNext);
        disposables.add(selectionDisposable);
    }

    /**
     * Gives the bare name at 100 or in the alternate layout. Otherwise progress 42 yields "Name
     * (42%)", or "Name (%42)" for languages that place the sign first, either always or only under
     * locale-specific formatting.
     */
    public final String getProgressTitle(Language language, int progress) {
        final int MAX_PERCENTAGE = 100;
        if (progress == MAX_PERCENTAGE || useAlternateLayout) {
            return language.getName();
        } else {
            boolean isLocaleSpecificFormat = LocaleSettings.isLocaleSpecificFormat();

            if (language.checkLanguage().placesPercentBefore() || (isLocaleSpecificFormat && language.checkLanguage().placesPercentBeforeInLocale())) {
                return language.getName() + " (%" + progress + ")";
            }

            return language.getName() + " (" + progress + "%)";
        }
    }

    @Override
    public void onDetached() {
        disposeSubscriptions();
        
        super.onDetached();
    }

    /**
     * The UI reset is posted to the main thread because this also runs from the progress callback,
     * while the cancel goes to the controller field at once. multiLanguageMode is passed straight
     * through to the controller.
     */
    public final void cancelDownload(Language language, boolean multiLanguageMode) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> resetDownloadState(language));
        languageController.cancel(language, multiLanguageMode);
    }

    /**
     * clear disposes the current subscriptions but leaves the composite usable, so a later bind
     * can add new ones.
     */
    public void disposeSubscriptions() {
        disposables.clear();
    }

    /**
     * Null for any other adapter type, which logCurrentLanguage and resolveLanguage treat as
     * nothing to do.
     */
    public LanguageSpinnerAdapter getLanguageSettings() {
        return adapter instanceof LanguageSpinnerAdapter ? (LanguageSpinnerAdapter) adapter : null;
    }

    /**
     * The position only chooses the input type. The language returned is the adapter's own
     * whatever the position, or null when the adapter is of another type.
     */
    public final Language resolveLanguage(int position) {
        LanguageSpinnerAdapter settings = getLanguageSettings();
        if (settings == null) return null;

        LanguageInputType inputType = settings.getInputType(position);

        Language language = settings.getLanguage();
        if (isSelectionEnabled()) {
            setSummary(inputType.getInputTypeText(getContext(), language));
        }

        // The input type is stored for the adapter's language whether or not the setSummary call was made.
        InputTypeRepository.INSTANCE.setInputType(inputType, language);

        return language;
    }
}
