/*
 * Reports keyboard input statistics as analytics events through EventReporter. Each event is named
 * with the prefix plus the numeric language code, and whenever Engine.bpeLstmReady is true it is
 * repeated under the same name with the _BPE2 suffix. Public entry points for commits,
 * predictions, candidate picks, auto-corrections, breaks and emoji matches check their input, then
 * call private helpers that each build and report one or two events. Correction details arrive
 * either as a bit mask, decoded against the static flag fields, or as a string of marker
 * characters. Both parsers yield a Pair of a has-correction boolean and a list of labels. The flag
 * masks are set by initFlags when getInstance first builds the shared instance.
 */
package app.beltalio;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.lantarex.ime.CandidateManager;
import com.lantarex.ime.Engine;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.baselibrary.utils.StatConfig;

import java.util.ArrayList;
import java.util.List;

public class InputStatLogger {

    /**
     * Argument keys and values for the reports. Events are named inputStatPrefix plus the language
     * code, so code 3 gives INPUT_STAT_3 and, when mirrored, INPUT_STAT_3_BPE2.
     */
    private static final String commitKey = "COMMIT";
    private static final String pickCandidateKey = "PICK_CANDIDATE";
    private static final String pickCandidateSlideKey = "PICK_CANDIDATE_SLIDE";
    private static final String autoCorrectKey = "AUTO_CORRECT";
    private static final String autoCorrectTypeKey = "AUTO_CORRECT_TYPE";
    private static final String candidateKey = "CANDIDATE";
    private static final String predictKey = "PREDICT";
    private static final String correctKey = "CORRECT";
    private static final String correctDetailKey = "CORRECT_DETAIL";
    private static final String inputStatPrefix = "INPUT_STAT_";

    private static final String umengEventName = "InputMatchUmeng";
    /**
     * The TYPE values used by logEmojiMatch: PREDICT for a prediction and PROCESS otherwise.
     */
    private static final String predictTypeKey = "PREDICT";
    private static final String processKey = "PROCESS";
    private static final String languageKey = "LANGUAGE";
    private static final String emojiKey = "EMOJI";
    private static final String inputMatchEmojiName = "InputMatchEmoji";
    private static final String typeKey = "TYPE";
    /**
     * Keys for the numeric and type arguments written through logIntValue and logCandidateType.
     */
    private static final String candidateFromKey = "CANDIDATE_FROM";
    private static final String candidateNumKey = "CANDIDATE_NUM";
    private static final String predictNumKey = "PREDICT_NUM";
    private static final String candidateTypeKey = "CANDIDATE_TYPE";

    /**
     * Correction bit masks matched by parseCorrectFlags. initFlags sets them to 1, 2, 4, 8, 16, 32
     * and 64. Until then they are 0, so every mask test fails and no label is produced.
     */
    public static int typeFlag;
    public static int missFlag;
    public static int overFlag;
    public static int mixOrderFlag;
    public static int missPuncFlag;
    public static int spaceFlag;
    public static int neighborFlag;

    /**
     * Context given to the first getInstance call; every EventReporter is built with it.
     */
    private Context context;
    private static InputStatLogger instance;

    /**
     * Appended to the event name for the mirrored report sent while Engine.bpeLstmReady is true.
     */
    private static final String bpe2Suffix = "_BPE2";

    private InputStatLogger(Context context) {
        this.context = context;
    }


    /**
     * Reports one event per label, keyed PICK_CANDIDATE for a tap or PICK_CANDIDATE_SLIDE for a
     * slide, and mirrors it when the BPE engine is ready. Only correct.second is read. An empty
     * list reports noCorrect once for a slide and nothing for a tap.
     */
    private void logPickCandidates(int language, Pair<Boolean, List<String>> correct, boolean isSlide) {

        if (correct.second.size() == 0 && isSlide) {
            new EventReporter(context).setEvent(inputStatPrefix + language).addArgument(pickCandidateSlideKey, "noCorrect").report();
            if (Engine.bpeLstmReady) {
                new EventReporter(context).setEvent(inputStatPrefix + language + bpe2Suffix).addArgument(pickCandidateSlideKey, "noCorrect").report();
            }
        }
        for (int j = 0; j < correct.second.size(); j++) {
            String flag = correct.second.get(j);
            if (isSlide) {
                new EventReporter(context).setEvent(inputStatPrefix + language).addArgument(pickCandidateSlideKey, flag).report();
                if (Engine.bpeLstmReady) {
                    new EventReporter(context).setEvent(inputStatPrefix + language + bpe2Suffix).addArgument(pickCandidateSlideKey, flag).report();
                }
            } else {
                new EventReporter(context).setEvent(inputStatPrefix + language).addArgument(pickCandidateKey, flag).report();
                if (Engine.bpeLstmReady) {
                    new EventReporter(context).setEvent(inputStatPrefix + language + bpe2Suffix).addArgument(pickCandidateKey, flag).report();
                }
            }
        }
    }

    /**
     * Tests the mask against each flag in a fixed order and adds the label for each match, so the
     * boolean is true exactly when the list is not empty. Example: 0x41 (65) matches typeFlag 1
     * and neighborFlag 64, giving (true, [type, neighbor]). Bits outside the seven flags, such as
     * 0x80, add nothing.
     */
    private Pair<Boolean, List<String>> parseCorrectFlags(int correctFlag) {
        boolean hasCorrect = false;
        List<String> correct = new ArrayList<>();
        if ((typeFlag & correctFlag) != 0) {
            correct.add("type");
            hasCorrect = true;
        }
        if ((missFlag & correctFlag) != 0) {
            correct.add("miss");
            hasCorrect = true;
        }
        if ((overFlag & correctFlag) != 0) {
            correct.add("over");
            hasCorrect = true;
        }
        if ((mixOrderFlag & correctFlag) != 0) {
            correct.add("mix_order");
            hasCorrect = true;
        }
        if ((missPuncFlag & correctFlag) != 0) {
            correct.add("miss_punc");
            hasCorrect = true;
        }
        if ((spaceFlag & correctFlag) != 0) {
            correct.add("space");
            hasCorrect = true;
        }
        if ((neighborFlag & correctFlag) != 0) {
            correct.add("neighbor");
            hasCorrect = true;
        }

        return new Pair<>(hasCorrect, correct);
    }

    /**
     * Adds one label per marker character present, in the order of these checks rather than the
     * order in the string. A marker that repeats still counts once. Example: "a*b|" gives (true,
     * [neighbor, type]). Null or empty input gives (false, []).
     */
    private Pair<Boolean, List<String>> parseCorrectString(String correct) {
        boolean hasCorrect = false;
        List<String> correctFlags = new ArrayList<>();

        if (!TextUtils.isEmpty(correct)) {

            if (correct.contains("|")) {
                correctFlags.add("neighbor");
                hasCorrect = true;
            }
            if (correct.contains("*")) {
                correctFlags.add("type");
                hasCorrect = true;
            }
            if (correct.contains("-")) {
                correctFlags.add("over");
                hasCorrect = true;
            }
            if (correct.contains("+")) {
                correctFlags.add("miss");
                hasCorrect = true;
            }
            if (correct.contains("_")) {
                correctFlags.add("space");
                hasCorrect = true;
            }
            if (correct.contains("<")) {
                correctFlags.add("swap_a");
                hasCorrect = true;
            }
            if (correct.contains(">")) {
                correctFlags.add("swap_b");
                hasCorrect = true;
            }
            if (correct.contains("!")) {
                correctFlags.add("miss_punc");
                hasCorrect = true;
            }
            if (correct.contains("~")) {
                correctFlags.add("same_letter");
                hasCorrect = true;
            }
        }

        return new Pair<>(hasCorrect, correctFlags);
    }

    /**
     * Builds the instance and sets the flag masks on the first call only. Later calls return that
     * instance and ignore their context argument.
     */
    public static InputStatLogger getInstance(Context context) {
        if (instance == null) {
            instance = new InputStatLogger(context);
            initFlags();
        }
        return instance;
    }

    /**
     * Parses each mask from hexadecimal, so "10" becomes 16 and "40" becomes 64. This gives the
     * single-bit values 1 through 64 that logAutoCorrect also switches on.
     */
    private static void initFlags() {
        typeFlag = Integer.valueOf("1", 16);
        missFlag = Integer.valueOf("2", 16);
        overFlag = Integer.valueOf("4", 16);
        mixOrderFlag = Integer.valueOf("8", 16);
        missPuncFlag = Integer.valueOf("10", 16);
        spaceFlag = Integer.valueOf("20", 16);
        neighborFlag = Integer.valueOf("40", 16);
    }

    /**
     * Reports the key as the value of the language event. With StatConfig enabled, it also reports
     * it as an argument named new_INPUT_STAT_<code>_old. When the BPE engine is ready, it adds a
     * value report on the _BPE2 event and, with stats enabled, a _bpe argument on the plain event
     * name rather than the suffixed one. One call therefore sends from one to four reports.
     */
    private void logTypeEvent(String inputStatKey, int languageCode, int originLength, int candidateLength, int candidateNum) {
        boolean umengOn = StatConfig.isEnabled();
        new EventReporter(context).setEvent(inputStatPrefix + languageCode).addValue(inputStatKey).report();
        if (umengOn) {
            new EventReporter(context).setEvent(inputStatPrefix + languageCode).addArgument("new_" + inputStatPrefix + languageCode + "_old", inputStatKey).report();
        }
        if (Engine.bpeLstmReady) {
            new EventReporter(context).setEvent(inputStatPrefix + languageCode + bpe2Suffix).addValue(inputStatKey).report();
            if (umengOn) {
                new EventReporter(context).setEvent(inputStatPrefix + languageCode).addArgument("new_" + inputStatPrefix + languageCode + "_bpe", inputStatKey).report();
            }
        }

    }

    /**
     * Reports the candidate length and an origin-word pair of both lengths; for input "ab" and
     * word "abc" the pair is "2 - 3".
     */
    private void logCandidateLength(String input, String word, int languageCode) {
        String originWordPair = input.length() + " - " + word.length();
        new EventReporter(context).setEvent(inputStatPrefix + languageCode).addArgument("candidateLength", String.valueOf(word.length())).addArgument("origin-word", originWordPair).report();
        if (Engine.bpeLstmReady) {
            new EventReporter(context).setEvent(inputStatPrefix + languageCode + bpe2Suffix).addArgument("candidateLength", String.valueOf(word.length())).addArgument("origin-word", originWordPair).report();
        }
    }

    /**
     * Sends the value as a decimal string. Here the mirrored event is reported before the plain
     * one.
     */
    private void logIntValue(String key, int languageCode, int value) {
        String eventName = inputStatPrefix + languageCode;
        if (Engine.bpeLstmReady) {
            new EventReporter(context).setEvent(eventName + bpe2Suffix).addArgument(key, String.valueOf(value)).report();
        }
        new EventReporter(context).setEvent(eventName).addArgument(key, String.valueOf(value)).report();
    }

    /**
     * Passes the value through unchanged as the argument, to the plain event and, when the BPE
     * engine is ready, to the mirrored one.
     */
    private void logCandidateType(String key, int language, String value) {
        new EventReporter(context).setEvent(inputStatPrefix + language).addArgument(key, value).report();
        if (Engine.bpeLstmReady) {
            new EventReporter(context).setEvent(inputStatPrefix + language + bpe2Suffix).addArgument(key, value).report();
        }
    }

    /**
     * Same shape as logIntValue, under the fixed key predictLength.
     */
    private void logPredictLength(int length, int languageCode) {
        if (Engine.bpeLstmReady) {
            new EventReporter(context).setEvent(inputStatPrefix + languageCode + bpe2Suffix).addArgument("predictLength", String.valueOf(length)).report();
        }
        new EventReporter(context).setEvent(inputStatPrefix + languageCode).addArgument("predictLength", String.valueOf(length)).report();
    }


    /**
     * A code of -1 reports nothing. Otherwise it logs AUTO_CORRECT first, then reads the
     * correction marks from CandidateManager, reached through BaseApp.instance rather than the
     * stored context.
     */
    public void logAutoCorrect(int languageCode) {

        if (languageCode == -1) {
            return;
        }

        logTypeEvent(autoCorrectKey, languageCode, 0, 0, 0);

        int[] correctTypes = CandidateManager.getInstance(BaseApp.instance).getCorrectionMarks();
        // With no marks, only the AUTO_CORRECT event has been sent.
        if (correctTypes == null || correctTypes.length == 0) {
            return;
        }

        // Each mark must equal one single-bit value exactly. A combined value such as 3 (TYPO plus
        // MISS), or any other number, matches no case and reports nothing.
        for (int correctType : correctTypes) {
            switch (correctType) {
                case 1:
                    new EventReporter(context).setEvent(inputStatPrefix + languageCode).addArgument(autoCorrectTypeKey, "TYPO").report();
                    if (Engine.bpeLstmReady) {
                        new EventReporter(context).setEvent(inputStatPrefix + languageCode + bpe2Suffix).addArgument(autoCorrectTypeKey, "TYPO").report();
                    }
                    break;
                case 2:
                    new EventReporter(context).setEvent(inputStatPrefix + languageCode).addArgument(autoCorrectTypeKey, "MISS").report();
                    if (Engine.bpeLstmReady) {
                        new EventReporter(context).setEvent(inputStatPrefix + languageCode + bpe2Suffix).addArgument(autoCorrectTypeKey, "MISS").report();
                    }
                    break;
                case 4:
                    new EventReporter(context).setEvent(inputStatPrefix + languageCode).addArgument(autoCorrectTypeKey, "OVER").report();
                    if (Engine.bpeLstmReady) {
                        new EventReporter(context).setEvent(inputStatPrefix + languageCode + bpe2Suffix).addArgument(autoCorrectTypeKey, "OVER").report();
                    }
                    break;
                case 8:
                    new EventReporter(context).setEvent(inputStatPrefix + languageCode).addArgument(autoCorrectTypeKey, "ORDER").report();
                    if (Engine.bpeLstmReady) {
                        new EventReporter(context).setEvent(inputStatPrefix + languageCode + bpe2Suffix).addArgument(autoCorrectTypeKey, "ORDER").report();
                    }
                    break;
                case 16:
                    new EventReporter(context).setEvent(inputStatPrefix + languageCode).addArgument(autoCorrectTypeKey, "MISS_PUNC").report();
                    if (Engine.bpeLstmReady) {
                        new EventReporter(context).setEvent(inputStatPrefix + languageCode + bpe2Suffix).addArgument(autoCorrectTypeKey, "MISS_PUNC").report();
                    }
                    break;
                case 32:
                    new EventReporter(context).setEvent(inputStatPrefix + languageCode).addArgument(autoCorrectTypeKey, "SPACE").report();
                    if (Engine.bpeLstmReady) {
                        new EventReporter(context).setEvent(inputStatPrefix + languageCode + bpe2Suffix).addArgument(autoCorrectTypeKey, "SPACE").report();
                    }
                    break;
                case 64:
                    new EventReporter(context).setEvent(inputStatPrefix + languageCode).addArgument(autoCorrectTypeKey, "NEIGHBOR").report();
                    if (Engine.bpeLstmReady) {
                        new EventReporter(context).setEvent(inputStatPrefix + languageCode + bpe2Suffix).addArgument(autoCorrectTypeKey, "NEIGHBOR").report();
                    }
                    break;
            }
        }
    }

    /**
     * Decodes a bit mask and reports its labels as tap or slide picks.
     */
    public void logFlagCorrection(int language, int result, boolean isSlide) {
        logPickCandidates(language, parseCorrectFlags(result), isSlide);
    }

    /**
     * Same as logFlagCorrection, but decodes marker characters, which adds the swap_a, swap_b and
     * same_letter labels.
     */
    public void logStringCorrection(int language, String correct, boolean isSlide) {
        logPickCandidates(language, parseCorrectString(correct), isSlide);
    }

    /**
     * Null text or the -1 language code reports nothing. Otherwise only the COMMIT key is reported
     * and nothing of the text itself.
     */
    public void logCommit(int languageCode, String text) {
        if (text == null || languageCode == -1) {
            return;
        }
        logTypeEvent(commitKey, languageCode, text.length(), 0, 0);
    }

    /**
     * After the null and -1 checks it reports, in order, the origin length, the raw candidate
     * index, the candidate type, the two lengths and the CANDIDATE event. Only when the mask
     * decodes to at least one label does it add a CORRECT event and one CORRECT_DETAIL report per
     * label, each mirrored when the BPE engine is ready.
     */
    public void logCandidateFlags(int languageCode, String origin, String word, int candidateNum, int result, String candidateType) {
        if (origin == null || word == null || languageCode == -1) {
            return;
        }

        logIntValue(candidateFromKey, languageCode, origin.length());
        logIntValue(candidateNumKey, languageCode, candidateNum);
        logCandidateType(candidateTypeKey, languageCode, candidateType);
        logCandidateLength(origin, word, languageCode);

        logTypeEvent(candidateKey, languageCode, origin.length(), word.length(), candidateNum + 1);
        Pair<Boolean, List<String>> correct = parseCorrectFlags(result);
        if (correct.first) {
            logTypeEvent(correctKey, languageCode, origin.length(), word.length(), candidateNum + 1);
            for (int j = 0; j < correct.second.size(); j++) {
                new EventReporter(context).setEvent(inputStatPrefix + languageCode).addArgument(correctDetailKey, correct.second.get(j)).report();
                if (Engine.bpeLstmReady) {
                    new EventReporter(context).setEvent(inputStatPrefix + languageCode + bpe2Suffix).addArgument(correctDetailKey, correct.second.get(j)).report();
                }
            }
        }
    }

    /**
     * Same sequence as logCandidateFlags, but the correction comes as a marker string decoded by
     * parseCorrectString.
     */
    public void logCandidateCorrection(int languageCode, String origin, String word, int candidateNum, String result, String candidateType) {

        if (origin == null || word == null || languageCode == -1) {
            return;
        }
        logIntValue(candidateFromKey, languageCode, origin.length());
        logIntValue(candidateNumKey, languageCode, candidateNum);
        logCandidateType(candidateTypeKey, languageCode, candidateType);

        logCandidateLength(origin, word, languageCode);
        logTypeEvent(candidateKey, languageCode, origin.length(), word.length(), candidateNum + 1);
        Pair<Boolean, List<String>> correct = parseCorrectString(result);
        if (correct.first) {
            logTypeEvent(correctKey, languageCode, origin.length(), word.length(), candidateNum + 1);
            for (int j = 0; j < correct.second.size(); j++) {
                new EventReporter(context).setEvent(inputStatPrefix + languageCode).addArgument(correctDetailKey, correct.second.get(j)).report();
                if (Engine.bpeLstmReady) {
                    new EventReporter(context).setEvent(inputStatPrefix + languageCode + bpe2Suffix).addArgument(correctDetailKey, correct.second.get(j)).report();
                }
            }
        }
    }


    /**
     * Unlike the other reports it has no -1 check, uses the fixed event name InputMatchEmoji
     * instead of a per-language one, and is never mirrored.
     */
    public void logEmojiMatch(int language, String emoji, boolean isPredict, String packageName) {
        new EventReporter(context).setEvent(inputMatchEmojiName)
                .addArgument(languageKey, String.valueOf(language))
                .addArgument(emojiKey, emoji)
                .addArgument("package", packageName)
                .addArgument(typeKey, isPredict ? predictTypeKey : processKey)
                .report();
    }

    /**
     * A null prediction or the -1 code reports nothing. Otherwise the index is reported as given
     * under PREDICT_NUM.
     */
    public void logPredict(int languageCode, String predict, int index) {
        if (predict == null || languageCode == -1) {
            return;
        }
        logPredictLength(predict.length(), languageCode);
        logIntValue(predictNumKey, languageCode, index);
        logTypeEvent(predictKey, languageCode, 0, predict.length(), index + 1);
    }

    /**
     * There is no -1 check here. breakCount always carries the constant break, so each call counts
     * one break, with its length reported alongside.
     */
    public void logBreak(int languageCode, int breakLength) {
        new EventReporter(context).setEvent(inputStatPrefix + languageCode).addArgument("breakCount", "break").addArgument("break_length", String.valueOf(breakLength)).report();
        if (Engine.bpeLstmReady) {
            new EventReporter(context).setEvent(inputStatPrefix + languageCode + bpe2Suffix).addArgument("breakCount", "break").addArgument("break_length", String.valueOf(breakLength)).report();
        }
    }


}
