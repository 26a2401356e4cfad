package com.wellaro.sdk.core.icore;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

import com.wellaro.odml.geco.GecoAlert;
import com.wellaro.sdk.WellaroSuggestion;
import com.wellaro.sdk.R;
import com.wellaro.sdk.alerts.InputLogicWordToCommit;
import com.wellaro.sdk.core.icore.models.TransformJSON;
import com.wellaro.sdk.core.utils.WellaroConstants;
import com.wellaro.sdk.core.utils.JSONUtils;
import com.wellaro.sdk.geco.GecoUtil;

import java.util.Collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.ranges.IntRange;

import org.json.JSONException;
import org.json.JSONObject;

public class Alert implements InputLogicWordToCommit {
    public final static String DEFAULT_OUTCOME = "Correctness";
    /**
     * Format strings that wrap a text in an HTML font tag; getSuggestionText uses the replacement
     * format when a transform both inserts and deletes, and enhanceParsing uses the unknown-word
     * format.
     */
    private static final String HTML_FORMAT_FOR_REPLACEMENT_TEXT = "<font color=\"#15C39A\">%s</font>";
  private static final String HTML_FORMAT_FOR_REPLACEMENT_TEXT_DARK_THEME = "<font color=\"#25DAB4\">%s</font>";
  private static final String HTML_FORMAT_FOR_UNKNOWN_WORD_TEXT = "<font color=\"000000\">%s</font>";
  private static final String HTML_FORMAT_FOR_UNKNOWN_WORD_TEXT_DARK_THEME = "<font color=\"FFFFFF\">%s</font>";
    private static final String TAG = "Alert";

    private ExtraProperties extraProperties;
    private CardLayout cardLayout;
    private int id;
    private int revision;
    private String pname;
    private String group;
    private String text;
    private String highlightText;
    private String stringSuggestion;
    private String stringWrongWord;
    private Spanned suggestion;
    private Spanned wrongWord;
    private String title;
    private String details;
    private String examples;
    private String explanation;
    private String impact;
    private String todo;
    private String point;
    private List<String> transforms;
    private List<String> replacements;
    /**
     * Index into replacements that getTextToCommit commits; it starts at 0 and changes only
     * through setSelectedIndex, which has no range check, so an out-of-range value makes
     * getTextToCommit return null.
     */
    private int selectedIndex = 0;
    private int begin;
    private int end;
    private int highlightBegin;
    private int highlightEnd;
    /**
     * True only for alerts built by createAlertFromJSON; getOutcomesStr reads the card layout
     * outcome only when this is set.
     */
    private boolean isOnline;
    private boolean free;
    private boolean isNativeSpellcheck;
    private TransformJSON transformJSON;
    /**
     * Set when the JSON carried a hidden key; hidden alerts are skipped by enhanceParsing and are
     * the only ones getPremiumAlertCount counts.
     */
    private boolean hidden;
    /**
     * Filled only through addPremiumPromptAlert; shiftedAlertFromAlert gives each copy its own map
     * holding the same entries.
     */
    public Map<Integer, Alert> morePremiumAlertMap;

    /**
     * The keys from idStr to highlightTextStr are required, since getInt and getString throw
     * JSONException when a key is absent; the remaining keys are read with opt methods or has and
     * may be missing.
     */
    public static final String idStr = "id";
    public static final String revStr = "rev";
    public static final String pnameStr = "pname";
    public static final String textStr = "text";
    public static final String groupStr = "group";
    public static final String beginStr = "begin";
    public static final String endStr = "end";
    public static final String highlightBeginStr = "highlightBegin";
    public static final String highlightEndStr = "highlightEnd";
    public static final String highlightTextStr = "highlightText";
    public static final String transformsStr = "transforms";
    public static final String replacementsStr = "replacements";
    public static final String cardLayoutStr = "cardLayout";
    public static final String explanationStr = "explanation";
    public static final String todoStr = "todo";
    public static final String examplesStr = "examples";
    public static final String detailsStr = "details";
    public static final String hiddenStr = "hidden";
    public static final String pointStr = "point";
    public static final String extraPropertiesStr = "extra_properties";
    public static final String freeStr = "free";
    public static final String titleStr = "title";
    public static final String impactStr = "impact";
    public static final String transformJson = "transformJson";

    public static class CardLayout {
        private String strOutcome;
        private String strGroup;

        /**
         * A null object leaves both fields null, which makes getOutcomesStr fall back to
         * DEFAULT_OUTCOME; optString yields an empty string for a missing group.
         */
        private CardLayout(JSONObject cardLayout) {
            if (cardLayout != null) {
                strOutcome = AlertOutcome.map(cardLayout.optString("outcome"));
                strGroup = cardLayout.optString(Alert.groupStr);
            }
        }

        public String getOutcome() {
            return strOutcome;
        }

        public String getGroup() {
            return strGroup;
        }
    }

    public static class ExtraProperties {
        private boolean didYouMean;
        private boolean showTitle;
        private boolean enhancement;
        private int priority;
        private boolean canBeAddedToDictionary;
        private boolean isFullSentenceRewrite;

        /**
         * A null object or missing keys leave the flags false and priority 0, because optBoolean
         * and optInt default to those values.
         */
        private ExtraProperties(JSONObject extraProperties) {
            if (extraProperties != null) {
                didYouMean = extraProperties.optBoolean("did_you_mean");
                showTitle = extraProperties.optBoolean("show_title");
                enhancement = extraProperties.optBoolean("enhancement");
                priority = extraProperties.optInt("priority");
                canBeAddedToDictionary = extraProperties.optBoolean("add_to_dict");
                isFullSentenceRewrite = extraProperties.optBoolean("full_sentence_rewrite");
            }
        }

        public boolean isDidYouMean() {
            return didYouMean;
        }

        public boolean isShowTitle() {
            return showTitle;
        }

        public boolean isEnhancement() {
            return enhancement;
        }

        public int getPriority() {
            return priority;
        }

        public boolean canBeAddedToDictionary() {
            return canBeAddedToDictionary;
        }

        public boolean isFullSentenceRewrite() {
            return isFullSentenceRewrite;
        }
    }

    /**
     * Only wrongWord is set; every other field keeps its default value.
     */
    public Alert(String s) {
        wrongWord = new SpannableString(s);
    }

    public Alert(TransformJSON transformJSON) { this.transformJSON = transformJSON; }

    public Alert() {}

    /**
     * Builds an offline alert from an on-device result, with one replacement in an immutable
     * singleton list and group set to the name of the category that GecoUtil maps from the result
     * type; id, pname and transforms stay unset.
     */
    public Alert(GecoAlert alert) {
        begin = alert.getBegin();
        end = alert.getEnd();
        highlightBegin = alert.getHighlightBegin();
        highlightEnd = alert.getHighlightEnd();
        replacements = Collections.singletonList(alert.getReplacement());
        text = alert.getText();
        isOnline = false;
        group = GecoUtil.mapGecoCategory(alert.getType()).name();
    }

    public Alert(int begin, int highlightBegin, int end, int highlightEnd) {
        this.begin = begin;
        this.highlightBegin = highlightBegin;
        this.end = end;
        this.highlightEnd = highlightEnd;
    }

    /**
     * group is an ordinal into WellaroSuggestion.Category.values(). A value outside that range
     * throws ArrayIndexOutOfBoundsException.
     */
    public Alert(int begin, int highlightBegin, int end, int highlightEnd, String replacement, String text, int group) {
        this.begin = begin;
        this.highlightBegin = highlightBegin;
        this.end = end;
        this.highlightEnd = highlightEnd;
        // A mutable one-element list; because selectedIndex is 0, getTextToCommit returns this
        // replacement.
        this.replacements = new ArrayList<>();
        this.replacements.add(replacement);
        this.selectedIndex = 0;
        this.text = text;
        this.group = WellaroSuggestion.Category.values()[group].name();
    }

    public String getTitle() {
        return title;
    }

    public String getExplanation() {
        return explanation;
    }

    /**
     * Only online alerts with a non-empty card layout outcome return that outcome; offline alerts,
     * or a missing or empty outcome, give DEFAULT_OUTCOME.
     */
    public String getOutcomesStr() {
        if(isAlertOnline() && cardLayout != null && cardLayout.getOutcome() != null && cardLayout.getOutcome().length() > 0)
            return cardLayout.getOutcome();
        else
            return DEFAULT_OUTCOME;
    }

    public String getTodo() {
        return todo;
    }

    public String getImpact() {
        return impact;
    }

    public List<String> getTransforms() {
        return transforms;
    }

    public List<String> getReplacements() {
        return replacements;
    }

    public int getId() {
        return id;
    }

    public int getRevision() {
        return revision;
    }

    @Override
    public int getBegin() {
        return begin;
    }

    @Override
    public int getEnd() {
        return end;
    }

    public ExtraProperties getExtraProperties() {
        return extraProperties;
    }

    public int getHighlightBegin() {
        return highlightBegin;
    }

    public int getHighlightEnd() {
        return highlightEnd;
    }

    /**
     * Transform highlight starts are relative to the context start, so the absolute start is the
     * context start plus the smallest highlight start: a context start of 20 with highlight starts
     * 3 and 1 gives 21. When transformJSON is present it must hold at least one highlight, since
     * get(0) is read first.
     */
    public int getJsonTransformHighlightStart(){
        if(transformJSON == null){
            return getHighlightBegin();
        }

        int min = transformJSON.getHighlights().get(0).getStart();
        for(int i=1 ; i<transformJSON.getHighlights().size() ; i++){
            if(min > transformJSON.getHighlights().get(i).getStart()){
                min = transformJSON.getHighlights().get(i).getStart();
            }
        }
        return (transformJSON.getContext().getStart()+min);
    }

    /**
     * Mirrors the start calculation but takes the largest highlight end: a context start of 20
     * with ends 5 and 8 gives 28.
     */
    public int getJsonTransformHighlightEnd(){
        if(transformJSON == null) {
            return getHighlightEnd();
        }
        int max = transformJSON.getHighlights().get(0).getEnd() ;
        for(int i=1 ; i<transformJSON.getHighlights().size() ; i++) {
            if(max < transformJSON.getHighlights().get(i).getEnd()){
                max = transformJSON.getHighlights().get(i).getEnd();
            }
        }
        return (transformJSON.getContext().getStart()+max);
    }

    public String getGroup() {
        return group;
    }

    public Spanned getSuggestion() {
        return suggestion;
    }

    public Spanned getWrongWord() {
        return wrongWord;
    }

    public String getPname() {
        return pname;
    }

    public CardLayout getCardLayout() {
        return cardLayout;
    }

    public String getText() {
        return text;
    }

    public String getHighlightText() {return highlightText; }

    public boolean isAlertOnline() {
        return isOnline;
    }

    public String getStringSuggestion() {
        return stringSuggestion;
    }

    public String getStringWrongWord() {
        return stringWrongWord;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * Null and empty both count as having no transforms; enhanceParsing treats an alert that has
     * neither transforms nor replacements as an unknown-word candidate.
     */
    public boolean isTransformlessAlert() {
        return transforms == null || transforms.size() == 0;
    }

    public boolean isReplacementlessAlert() {
        return replacements == null || replacements.size() == 0;
    }

    /**
     * Turns the first transform's HTML into display markup. When insert and delete spans both
     * appear, the result is only the first replacement in the green replacement format. An
     * insert-only transform gets green bold, a delete-only one gets red strike-through, and a
     * transform with neither span gives null. For example, "a <span
     * class='gr_grammar_ins'>the</span> cat" becomes "a <font color=...><bold>the</bold></font>
     * cat". The method expects non-null replacements and at least one transform.
     */
    public static String getSuggestionText(Alert alert, Context context) {
        String suggestion;
        String replacement = alert.getReplacement(0);

        // A StringIndexOutOfBoundsException yields no suggestion
        try {
            suggestion = alert.getTransforms().get(0);

            if (suggestion.contains("gr_grammar_ins") && suggestion.contains("gr_grammar_del")) {
                suggestion = String.format(HTML_FORMAT_FOR_REPLACEMENT_TEXT, replacement);
            } else if (suggestion.contains("gr_grammar_ins")) {
                suggestion = suggestion.replace("<span class='gr_grammar_ins'>", "<font color=\"" + WellaroConstants.WELLARO_GREEN + "\"><bold>");
                suggestion = suggestion.replace("</span>", "</bold></font>");
            } else if (suggestion.contains("gr_grammar_del")) {
                suggestion = suggestion.replace("<span class='gr_grammar_del'>", "<font color=\"#F7565E\"><strike>");
                suggestion = suggestion.replace("</span>", "</strike></font>");
            } else {
                return null;
            }
            return suggestion;
        }catch (StringIndexOutOfBoundsException e){
            return null;
        }
    }

    /**
     * Uses a prefix match, so any pname under Spelling/Misspelled/General counts; pname must be
     * non-null, which createAlertFromJSON ensures.
     */
    public boolean isMisSpelled(){
        return pname.startsWith("Spelling/Misspelled/General");
    }

    /**
     * Compares point case-insensitively; a JSON alert without a point key holds an empty string
     * here, so the method then returns false.
     */
    public boolean isPrepOrQuestionMarkCase() {
        return  point.equalsIgnoreCase("WrongWithVerb") || point.equalsIgnoreCase("NoQuestionMark");
    }

    public boolean isAccidentallyConfused() { return pname.equals("Spelling/AccidentallyConfused/General"); }

    public boolean isFree() {
        return free;
    }

    public void setFree() { this.free = true; }

    public String getDetails() {
        return details;
    }

    public String getExamples() {
        return examples;
    }

    public void setId(int id) {
        this.id = id;
    }

    public static Alert fromJSON(JSONObject jsonObject) throws JSONException {
        return createAlertFromJSON(jsonObject);
    }

    /**
     * After parsing, getExtraProperties and getCardLayout are never null, because both objects are
     * always built, with defaults when their keys are absent; optional strings fall back to empty
     * strings.
     */
    public static Alert createAlertFromJSON(JSONObject jsonObject) throws JSONException {
        Alert alert = new Alert();
        alert.id = jsonObject.getInt(idStr);
        alert.revision  = jsonObject.getInt(revStr);
        alert.begin = jsonObject.getInt(beginStr);
        alert.end = jsonObject.getInt(endStr);
        alert.highlightBegin = jsonObject.getInt(highlightBeginStr);
        alert.highlightEnd = jsonObject.getInt(highlightEndStr);
        alert.text = jsonObject.getString(textStr);
        alert.highlightText = jsonObject.getString(highlightTextStr);
        alert.group = jsonObject.getString(groupStr);
        alert.pname = jsonObject.getString(pnameStr);
        alert.point = jsonObject.optString(pointStr);
        alert.title = jsonObject.optString(titleStr);
        alert.details = jsonObject.optString(detailsStr);
        alert.examples = jsonObject.optString(examplesStr);
        alert.todo = jsonObject.optString(todoStr);
        alert.explanation = jsonObject.optString(explanationStr);
        alert.impact = jsonObject.optString(impactStr);
        alert.transforms = JSONUtils.getOptStringArrayAsList(jsonObject, transformsStr);
        alert.replacements = JSONUtils.getOptStringArrayAsList(jsonObject, replacementsStr);
        // An absent free key means the alert is treated as free.
        alert.free = jsonObject.optBoolean(freeStr, true);
        alert.extraProperties = new ExtraProperties(jsonObject.optJSONObject(extraPropertiesStr));
        alert.cardLayout = new CardLayout(jsonObject.optJSONObject(cardLayoutStr));

        // transformJson is optional; without it, getJsonTransformHighlightStart and
        // getJsonTransformHighlightEnd return the plain highlight offsets.
        JSONObject transformJSON = jsonObject.optJSONObject(Alert.transformJson);
        if(transformJSON != null) {
            alert.transformJSON = JSONUtils.getTransformJSON(transformJSON);
        }
        alert.isOnline = true;

        // Only the presence of the key matters, so even "hidden": false hides the alert.
        if(jsonObject.has(hiddenStr)) {
            alert.setHidden(true);

            // ALWAYS override the begin/highlight data with 0
            alert.begin = 0;
            alert.highlightBegin = 0;
            alert.highlightEnd = 0;

        }
        return alert;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Indexes out of range, including negative ones, give null instead of throwing; replacements
     * itself must be non-null.
     */
    public String getReplacement(int index) {
        if(index<0 || index >= replacements.size())
            return null;
        return replacements.get(index);
    }

    /**
     * Counts plain spaces (not tabs or newlines) at both ends of text and moves begin and end
     * inward by those counts. For example, text " ab " over 10..14 gives 11..13. For text made
     * only of spaces, both counts equal its length, so "  " over 10..12 gives 12..10, which is an
     * empty range. Null or empty text returns begin..end unchanged.
     */
    public IntRange trimBeginEnd() {
        int leadingSpaces = 0;
        int trailingSpaces = 0;
        if(text !=null && text.length() > 0) {
            int index = 0;
            while (text.charAt(index) == ' ') {
                leadingSpaces++;
                if (++index > text.length() - 1) break;
            }
            index = text.length() - 1;
            while (text.charAt(index) == ' ') {
                trailingSpaces++;
                if (--index < 0) break;
            }
        }
        return new IntRange(begin+leadingSpaces, end-trailingSpaces);
    }

    public void removeAllPremiumPromptAlert() {
        if(morePremiumAlertMap != null)
            morePremiumAlertMap.clear();
    }

    /**
     * The map is created on the first add, and entries are keyed by id, so a second alert with the
     * same id replaces the first.
     */
    public void addPremiumPromptAlert(Alert alert) {
        if(morePremiumAlertMap == null)
            morePremiumAlertMap = new HashMap<>();
        morePremiumAlertMap.put(alert.getId(), alert);
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    // returns hidden alert + number of premium prompt alerts
    public int getPremiumAlertCount() {
        // Nothing is counted unless this alert is hidden: a hidden alert with two map entries
        // gives 3, and a visible one gives 0 whatever the map holds.
        int count = 0;

        if(isHidden()) {
            count++;

            if(hasMorePremiumAlert()) {
                count += morePremiumAlertMap.size();
            }
        }
        return count;
    }

    public boolean hasMorePremiumAlert() {
        return morePremiumAlertMap != null && morePremiumAlertMap.size() > 0;
    }

    @Override
    public String toString() {
        // For example, begin 3, end 7 and replacements [the] give "begin: 3 end: 7 [the]".
        StringBuilder sb = new StringBuilder();
        sb.append("begin: ").append(begin).append(" end: ").append(end).append(" ");
        sb.append((replacements!=null && replacements.size()>0) ? replacements : "<no replacement>");
        return sb.toString();
    }

    public TransformJSON getTransformJSON() {
        return transformJSON;
    }

    public void setTransformJSON(TransformJSON transformJSON) {
        this.transformJSON = transformJSON;
    }

    public boolean canBeAddedToDictionary() {
        return extraProperties != null && extraProperties.canBeAddedToDictionary();
    }

    public void setPnameForTestOnly(String pname) {
        this.pname = pname;
    }

    public boolean isNativeSpellcheck() {
        return isNativeSpellcheck;
    }

    public void setExplanation(String s) {
        this.explanation = s;
    }

    public void setHighlightBegin(int highlightBegin) {
        this.highlightBegin = highlightBegin;
    }

    public void setHighlightEnd(int highlightEnd) {
        this.highlightEnd = highlightEnd;
    }

    public void setHighlightText(String s) {
        this.highlightText = s;
    }

    public void setImpact(String s) {
        this.impact = s;
    }

    /**
     * Bounds are inclusive, and the check is symmetric: [10,14] and [11,13] encompass each other
     * in either order, [10,14] and [12,16] do not, and equal spans match.
     */
    public boolean encompasses(Alert alert) {
        return (begin <= alert.getBegin() && end >= alert.getEnd()) // whole within
                || (alert.getBegin() <= begin && alert.getEnd() >= end); // alert is within whole
    }

    /**
     * Builds a new alert with all four offsets moved by offset. Transforms, replacements,
     * extraProperties, cardLayout and the Spanned fields are shared with the source by reference.
     * isOnline, point, impact and selectedIndex are not carried over, so the copy reports offline
     * and commits replacement 0.
     */
    public static Alert shiftedAlertFromAlert(Alert alert, int offset, boolean shiftTransformJson) {
        Alert newAlert = new Alert();
        newAlert.id = alert.id;
        newAlert.revision = alert.revision;
        newAlert.begin = alert.getBegin() + offset;
        newAlert.end = alert.getEnd() + offset;
        newAlert.highlightBegin = alert.highlightBegin + offset;
        newAlert.highlightEnd = alert.highlightEnd + offset;
        newAlert.text = alert.text;
        newAlert.highlightText = alert.highlightText;
        newAlert.group = alert.group;
        newAlert.title = alert.title;
        newAlert.todo = alert.todo;
        newAlert.details = alert.details;
        newAlert.examples = alert.examples;
        newAlert.explanation = alert.explanation;
        newAlert.transforms = alert.transforms;

        // The copy gets a TransformJSON of its own (highlights and alternatives shared), so the
        // shift leaves the source alert's context alone. Without shiftTransformJson the copy has no
        // transformJSON.
        if (shiftTransformJson && alert.transformJSON != null) {
            com.wellaro.sdk.core.icore.models.Context context = alert.transformJSON.getContext();
            newAlert.transformJSON = new TransformJSON(new com.wellaro.sdk.core.icore.models.Context(context.getStart(), context.getEnd()),
                    alert.transformJSON.getHighlights(), alert.transformJSON.getAlternatives());
            newAlert.transformJSON.addDelta(offset);
        }

        newAlert.replacements = alert.replacements;
        newAlert.free = alert.free;
        newAlert.extraProperties = alert.extraProperties;
        newAlert.cardLayout = alert.cardLayout;
        newAlert.pname = alert.pname;
        newAlert.suggestion = alert.suggestion;
        newAlert.wrongWord = alert.wrongWord;
        newAlert.stringSuggestion = alert.stringSuggestion;
        newAlert.stringWrongWord = alert.stringWrongWord;
        newAlert.hidden = alert.hidden;
        // A new map with the same entries, so premium prompts added to the copy do not reach the
        // source.
        newAlert.morePremiumAlertMap = alert.morePremiumAlertMap == null ? null : new HashMap<>(alert.morePremiumAlertMap);

        return newAlert;
    }

    /**
     * Fills the display fields in place and returns the same instance. With a Context it sets the
     * Spanned suggestion and wrongWord; without one it sets stringSuggestion and stringWrongWord,
     * so callers must read the pair that matches how they called it. Three kinds of alert come
     * back unchanged: hidden ones, transformless and replacementless ones whose pname is not
     * Spelling/Unknown/General, and those for which getSuggestionText gives null.
     */
    public static Alert enhanceParsing(Context context, Alert alert) {
        Alert enhancedAlert = alert;

        // Hidden Alerts are not enhanced here.
        if(enhancedAlert.isHidden()) return enhancedAlert;

        // Unknown word alerts are enhanced differently than others.
        if (enhancedAlert.isTransformlessAlert() && enhancedAlert.isReplacementlessAlert()) {
            // Unknown words show the alert's own text as the suggestion and a fixed label as the
            // wrong-word line.
            if (enhancedAlert.getPname().equals("Spelling/Unknown/General")) {
                if (context != null) {
                    enhancedAlert.suggestion = WellaroConstants.INSTANCE.parseHTMLToSpan(String.format(HTML_FORMAT_FOR_UNKNOWN_WORD_TEXT, enhancedAlert.getText()));
                    enhancedAlert.wrongWord = WellaroConstants.INSTANCE.parseHTMLToSpan(context.getString(R.string.gr_unknown_word));

                } else { // String Only
                    enhancedAlert.stringSuggestion = enhancedAlert.getText();
                    enhancedAlert.stringWrongWord = "UNKNOWN WORD";
                }
                return enhancedAlert;
            }
        } else {
            //Regular Alert
            String suggestion = getSuggestionText(enhancedAlert, context);
            if (suggestion == null) return enhancedAlert;

            if (context != null) {
                enhancedAlert.suggestion = WellaroConstants.INSTANCE.parseHTMLToSpan(suggestion);

                if(enhancedAlert.isMisSpelled())
                    enhancedAlert.wrongWord = WellaroConstants.INSTANCE.parseHTMLToSpan(context.getString(R.string.gr_check_spelling));
                else if(enhancedAlert.isAccidentallyConfused())
                    enhancedAlert.wrongWord = WellaroConstants.INSTANCE.parseHTMLToSpan(context.getString(R.string.gr_check_word_usage));
                else
                    enhancedAlert.wrongWord = WellaroConstants.INSTANCE.parseHTMLToSpan(enhancedAlert.getTodo().toUpperCase());

            } else { // String Only
                enhancedAlert.stringSuggestion = suggestion;
                if(enhancedAlert.isMisSpelled())
                    enhancedAlert.stringWrongWord = "CHECK SPELLING";
                else if(enhancedAlert.isAccidentallyConfused())
                    enhancedAlert.stringWrongWord = "CHECK WORD USAGE";
                else
                    enhancedAlert.stringWrongWord = enhancedAlert.getTodo();
            }
        }
        return enhancedAlert;
    }

    /**
     * Detects an alert that puts ", " in place of a single space right after the highlight: text "
     * ", exactly one replacement ", ", group Punctuation, non-empty highlightText, begin equal to
     * highlightEnd and a one-character span (e.g. begin 5, end 6, highlightEnd 5). A null field
     * throws inside the try and yields false.
     */
    public boolean isCommaCase() {
        boolean isCommaCase = false;
        try {
            if(text.equals(" ") && replacements.size() == 1 && replacements.get(0).equals(", ")
                    && group.equals("Punctuation") && !highlightText.isEmpty()
                    && begin == highlightEnd && end == begin+1) {
                isCommaCase = true;
            }
        }catch (Exception e){
            // do nothing and return false
        }

        return isCommaCase;
    }

    public boolean isFullSentenceRewrite() {
        return extraProperties != null && extraProperties.isFullSentenceRewrite();
    }

    /**
     * Moves the four offsets in place; unlike shiftedAlertFromAlert with shiftTransformJson, it
     * leaves transformJSON unshifted.
     */
    public void shiftOffset(int change) {
        begin += change;
        end += change;
        highlightBegin += change;
        highlightEnd += change;
    }

    @Override
    public WordCommitType getWordToCommitType() {
        return WordCommitType.ALERT;
    }

    @Override
    public String getTextToCommit() {
        // Returns the replacement at selectedIndex, or null when that index is out of range.
        return getReplacement(selectedIndex);
    }

    @Override
    public int calculateCommittedTextDelta() {
        // The length change the commit causes is the replacement length minus the text length:
        // "dont" to "don't" gives 1, and a missing replacement gives 0.
        String textToCommit = getTextToCommit();
        if (textToCommit == null) {
            return 0;
        }
        return textToCommit.length() - getText().length();
    }

    @Override
    public int calculateCommitTextCursorPosition(int cursorPosition) {
        // Maps the cursor to a position relative to the committed span. At or before begin the
        // result is zero or negative (begin 10, cursor 8 gives -2). Past end it is 2 or more (end
        // 14, cursor 16 gives 3). Inside the span or exactly at end it is 1.
        int commitTextCursorPosition;
        if (cursorPosition <= getBegin()) {
            // Consider cursor position as one before the beginning.
            commitTextCursorPosition = cursorPosition - getBegin();
        } else if (cursorPosition >= getEnd()) {
            // Consider cursor position as one after the end.
            commitTextCursorPosition = cursorPosition - getEnd() + 1;
        } else {
            // Inline with the text. Does not move the cursor.
            commitTextCursorPosition = 1;
        }
        return commitTextCursorPosition;
    }

    @Override
    public int calculateCursorMovementDelta(int cursorPosition) {
        // Take begin 10, end 14 and a committed delta of 2. Cursor 12 is inside the span, so it
        // moves by 14 + 2 - 12 = 4 to the new end. Cursor 16 moves by 2, and cursor 8 gets 0.
        int commitTextCursor = calculateCommitTextCursorPosition(cursorPosition);
        if (commitTextCursor == 1) {
            // Text was placed inline and it shifts the cursor by the same number of chars,
            // so we need to move it back.
            return this.getEnd() + calculateCommittedTextDelta() - cursorPosition;
        } else if (commitTextCursor > 1) {
            // String was placed after the cursor and is shifting it back the number of
            // characters it was changed.
            return calculateCommittedTextDelta();
        }
        return 0;
    }

}
