/*
 * Backs up and restores keyboard data through the hidden app-data folder of Google Drive. Each
 * public method wraps a private worker in a Task on one single-thread executor, so fetch,
 * download, upload and clear jobs run one at a time in the order they were submitted. Drive file
 * ids are cached in preferences, with one key per kind of backup. Upload code reads a key to
 * choose between update and create, then stores the id that comes back. fetchFileIdsAndTime
 * rebuilds those keys from the remote listing, and clearAllFiles blanks them. Downloads route each
 * file by its name into the cache, files or forbidden-word directory, then apply JSON settings,
 * convert dictionaries or unzip emoji images.
 */
package com.lorrelix.setting;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.lantarex.ime.CandidateManager;
import com.lantarex.ime.ConvertDictUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.gson.reflect.TypeToken;
import com.lorrelix.api.model.PasteInfo;
import com.lorrelix.api.model.QuickInfo;
import com.lorrelix.api.model.RefreshCustomEmojiEvent;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.IoUtils;
import com.lorrelix.baselibrary.utils.JsonUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.ZipUtils;
import com.lorrelix.ime.correct.AutoCorrectHelper;
import com.lorrelix.ime.cursor.InputSettings;
import com.lorrelix.ime.lang.GlobalKeyboards;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.pic.util.PicPathUtil;
import com.lorrelix.puick.lock.LockSettings;
import com.lorrelix.puick.paste.PasteUtilKt;
import com.lorrelix.puick.quick.QuickUtilKt;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.util.ForbiddenWordUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okio.BufferedSink;

import org.greenrobot.eventbus.EventBus;

import settings.ImeConfig;
import settings.SoundSettings;

/**
 * Holds only the Drive client, its worker thread and the sentinel time. The cache of Drive ids
 * lives in app preferences, so it outlives any single instance.
 */
public class DriveServiceHelper {
    /**
     * With one worker thread, a queued job starts only after the previous one ends. An upload
     * queued after a fetch therefore sees the ids that the fetch stored.
     */
    private final Executor taskExecutor = Executors.newSingleThreadExecutor();
    private final Drive drive;

    /**
     * fetchFileIdsAndTime returns this value when the listing is empty. The field is public and
     * mutable, and that method compares against the field, so the sentinel is whatever the field
     * holds when the call runs.
     */
    public long unsetTime = -1;
    /**
     * These markers are matched with contains(), not equality. Any remote name that holds "type",
     * for example, is treated as a forbidden-word file wherever TYPE_NAME is tested.
     */
    private static final String IME_CONFIG_NAME = "imeConfig";
    private static final String PASTE_TEXT_NAME = "pasteText";
    private static final String QUICK_TEXT_NAME = "quickText";
    private static final String TYPE_NAME = "type";

    public DriveServiceHelper(Drive driveService) {
        drive = driveService;
    }

    /**
     * Runs on the worker thread through clearAllFilesAsync and returns null, so the Task result is
     * null. If a delete throws, the exception leaves the method before any key is blanked, and the
     * files not yet deleted stay on Drive.
     */
    private String clearAllFiles() throws Exception {
        // Deletes every file in the app-data space once the whole listing is read.
        for (File f : listAppDataFiles("nextPageToken, files(id, name)")) {
            drive.files().delete(f.getId()).execute();
        }
        // Blanking the cached ids makes the next upload create new files instead of updating ids
        // that no longer exist on Drive.
        PreferenceUtils.putString(BaseApp.instance, "ENGLISH_DRIVE_FILE", "");
        PreferenceUtils.putString(BaseApp.instance, "ARABIC_DRIVE_FILE", "");
        PreferenceUtils.putString(BaseApp.instance, "FRENCH_DRIVE_FILE", "");
        PreferenceUtils.putString(BaseApp.instance, "RUSSIAN_DRIVE_FILE", "");
        PreferenceUtils.putString(BaseApp.instance, "PERSIANIOS_DRIVE_FILE", "");
        PreferenceUtils.putString(BaseApp.instance, "KZLATIN2_DRIVE_FILE", "");
        PreferenceUtils.putString(BaseApp.instance, "LATIN_DRIVE_FILE", "");
        PreferenceUtils.putString(BaseApp.instance, "ARABIC_NODOT_DRIVE_FILE", "");
        PreferenceUtils.putString(BaseApp.instance, "IME_CONFIG_DRIVE_FILE", "");
        PreferenceUtils.putString(BaseApp.instance, "PASTE_FILE", "");
        PreferenceUtils.putString(BaseApp.instance, "QUICK_TEXT_FILE", "");
        PreferenceUtils.putString(BaseApp.instance, "CUSTOM_EMOJI_FILE", "");
        // The forbidden-word keys are indexed by position in the new name list. A null list
        // returns before they are touched, so those keys keep their old ids.
        String[] array = ForbiddenWordUtil.getFileNames(true);
        if (array == null) {
            return null;
        }
        for (int i = 0; i < array.length; i++) {
            PreferenceUtils.putString(BaseApp.instance, getForbiddenPrefKey(i), "");
        }
        return null;
    }

    /**
     * Lists every app-data file, records each one's id under the preference key its name maps to,
     * and returns the modified time of the first file in listing order. The request sets no
     * ordering, so "first" is whatever order Drive returns.
     */
    private Long fetchFileIdsAndTime() throws Exception {
        long time = this.unsetTime;
        for (File f : listAppDataFiles("nextPageToken, files(id, name, modifiedTime)")) {
            // Only the first file sets the time. After that the value no longer equals the
            // sentinel, so later files leave it alone.
            if (time == unsetTime) {
                time = f.getModifiedTime().getValue();
            }
            String fileName = f.getName();
            // ".bin" is stripped before ".2bin". "english.bin" becomes "english". "english.2bin"
            // has no ".bin" substring, because its dot is followed by "2", so only the second
            // replace turns it into "english". Both then map to ENGLISH_DRIVE_FILE.
            fileName = fileName.replace(".bin", "");
            fileName = fileName.replace(".2bin", "");
            String fileId = f.getId();
            String prefKey;
            // The branches are tested in this order, so a name holding two markers takes the first
            // match. A name such as "imeConfig.json" keeps its extension, because contains() finds
            // the marker anyway.
            if (fileName.contains(IME_CONFIG_NAME)) {
                prefKey = "IME_CONFIG_DRIVE_FILE";
            } else if (fileName.contains(TYPE_NAME)) {
                // Looks the stripped name up in the old and the new forbidden-word name lists. A
                // hit in the new list wins. A name found in neither gives index -1, whose key is
                // null, so the check below skips it.
                prefKey = getForbiddenPrefKey(indexOfLocalName(fileName, false));
                String prefKey2 = getForbiddenPrefKey(indexOfLocalName(fileName, true));
                if (!TextUtils.isEmpty(prefKey2)) {
                    prefKey = prefKey2;
                }
            } else if (fileName.contains(PASTE_TEXT_NAME)) {
                // Paste, quick and emoji files use the keys their upload code reads.
                prefKey = "PASTE_FILE";
            } else if (fileName.contains(QUICK_TEXT_NAME)) {
                prefKey = "QUICK_TEXT_FILE";
            } else if (fileName.contains("emoji_maker_bak")) {
                prefKey = "CUSTOM_EMOJI_FILE";
            } else {
                prefKey = mapNameToPrefKey(fileName);
            }
            // Null and empty keys are both skipped. This covers unknown dictionary names ("") and
            // forbidden names that are in neither list (null).
            if (!TextUtils.isEmpty(prefKey)) {
                PreferenceUtils.putString(BaseApp.instance, prefKey, fileId);
            }
        }
        return time;
    }

    /** Every file in the app-data space, 10 per page, following the page token to the end. */
    private List<File> listAppDataFiles(String fields) throws Exception {
        // Every page is gathered before anything returns, so callers act only on the complete
        // listing. Each fields mask passed in names nextPageToken. Without it, the response
        // carries no token and the loop would stop after the first page.
        List<File> files = new ArrayList<>();
        String pageToken = null;
        do {
            // A null token on the first pass starts the listing from the beginning, and each later
            // pass continues from the token the previous page returned.
            FileList fileList = this.drive.files().list().setSpaces("appDataFolder").setFields(fields).setPageSize(10).setPageToken(pageToken).execute();
            files.addAll(fileList.getFiles());
            pageToken = fileList.getNextPageToken();
        } while (pageToken != null);
        return files;
    }

    /**
     * Downloads every app-data file, then acts on it by kind, and returns whether any remote file
     * existed. An exception from any download, write or conversion stops the loop and fails the
     * Task, and the files already handled stay handled. For example, "french.bin" lands in the
     * files directory and is converted as "french", while "french.2bin" lands in the same place
     * but is not converted.
     */
    private Boolean downloadBackupFiles() throws Exception {
        List<File> files = listAppDataFiles("nextPageToken, files(id, name)");
        for (File f : files) {
            String fileName = f.getName();
            String fetchFileId = f.getId();
            // The JSON test comes before the forbidden-word and emoji tests, so a name ending in
            // "json" goes to the cache directory even if it also contains "type".
            boolean isImeConfig = fileName.endsWith("json");
            boolean isForbiddenFile = fileName.contains(TYPE_NAME);
            boolean isCustomEmoji = fileName.contains("emoji_maker_bak");
            String localFilePath;
            boolean needConvert = false;
            if (isImeConfig) {
                localFilePath = BaseApp.instance.getCacheDir().getAbsolutePath() + "/";
            } else if (isForbiddenFile) {
                localFilePath = ForbiddenWordUtil.getForbiddenDir() + "/";
                if (!fileName.contains(".2bin")) {
                    needConvert = true;
                }
            } else if (isCustomEmoji) {
                localFilePath = BaseApp.instance.getCacheDir().getAbsolutePath() + "/";
            } else {
                localFilePath = BaseApp.instance.getFilesDir().getAbsolutePath() + "/";
                if (!fileName.contains(".2bin")) {
                    needConvert = true;
                }
            }
            java.io.File folder = new java.io.File(localFilePath);
            // Only the forbidden-word folder is created here. The other targets are the app's own
            // cache and files directories.
            if (isForbiddenFile) {
                folder.mkdirs();
            }
            java.io.File localFile = new java.io.File(localFilePath + fileName);
            // An existing copy is removed first. The FileOutputStream below creates the file again
            // if it is missing, so the download writes into an empty file.
            if (localFile.exists()) {
                localFile.delete();
            } else {
                localFile.createNewFile();
            }
            // The stream is closed at the end of this block, before the content is parsed,
            // unzipped or converted below.
            try (OutputStream targetStream = new FileOutputStream(localFile)) {
                drive.files().get(fetchFileId).executeMediaAndDownloadTo(targetStream);
                targetStream.flush();
            }
            // A JSON file whose name matches none of the three markers is downloaded but not
            // applied.
            if (isImeConfig) {
                if (fileName.contains(IME_CONFIG_NAME)) {
                    applyImeConfig(localFile.getAbsolutePath());
                } else if (fileName.contains(PASTE_TEXT_NAME)) {
                    applyPasteTexts(localFile.getAbsolutePath());
                } else if (fileName.contains(QUICK_TEXT_NAME)) {
                    applyQuickTexts(localFile.getAbsolutePath());
                }
            }
            // The language name passed on is the file name with ".bin" or ".2bin" removed, the
            // same stripping that fetchFileIdsAndTime uses. The flag tells the converter whether
            // this is a forbidden-word file.
            if (needConvert) {
                String language = fileName.replace(".bin", "");
                language = language.replace(".2bin", "");
                ConvertDictUtils.getInstance().convertDict(language, isForbiddenFile);
            }
            // The archive's contents go into the emoji folder that uploadEmojiBackup zips from.
            // The zip is deleted, and a RefreshCustomEmojiEvent is posted for EventBus
            // subscribers.
            if (isCustomEmoji) {
                String emojiFolder = PicPathUtil.getBaseDir(BaseApp.instance) + "/emoji_maker/";
                ZipUtils.unzip(localFile.getAbsolutePath(), emojiFolder);
                localFile.delete();
                EventBus.getDefault().post(new RefreshCustomEmojiEvent());
            }
        }
        // The result reflects only whether the listing was non-empty. It does not report whether
        // each file was applied or converted.
        return files.size() > 0;
    }

    /**
     * Restores settings from a JSON snapshot written by buildImeConfigFile. A parse failure or a
     * null result returns before any setting changes, so a corrupt file leaves the current
     * configuration as it is. Each field is set on its in-memory owner and, where shown, also
     * persisted under the preference key that other code reads back.
     */
    @SuppressLint("WrongConstant")
    private void applyImeConfig(String filePath) throws FileNotFoundException {
        FileReader reader = null;
        ImeConfig config = null;
        try {
            reader = new FileReader(filePath);
            config = JsonUtils.getGson().fromJson(reader, ImeConfig.class);
        } catch (Exception e) {
            return;
        } finally {
            IoUtils.closeQuietly(reader);
        }
        if (config == null) {
            return;
        }
        // The static flags are set first and then persisted from those same fields, so memory and
        // preferences end up with equal values.
        CandidateManager.enPredictOpen = config.isEnPredictOpen();
        CandidateManager.russianPredictOpen = config.isRussianPredictOpen();
        CandidateManager.latinPredictOpen = config.isLatinPredictOpen();
        CandidateManager.cyrillPredictOpen = config.isCyrillPredictOpen();

        PreferenceUtils.putBoolean(BaseApp.instance, "IS_EN_PREDICT_OPEN", CandidateManager.enPredictOpen);
        PreferenceUtils.putBoolean(BaseApp.instance, "IS_RUSSIAN_PREDICT_OPEN", CandidateManager.russianPredictOpen);
        PreferenceUtils.putBoolean(BaseApp.instance, "IS_LATIN_PREDICT_OPEN", CandidateManager.latinPredictOpen);
        PreferenceUtils.putBoolean(BaseApp.instance, "IS_CYRILL_PREDICT_OPEN", CandidateManager.cyrillPredictOpen);
        PreferenceUtils.putBoolean(BaseApp.instance, "IS_AUTO_CORRECT_COMMIT_OPEN_AR", config.isAutoCorrectAr());

        PreferenceUtils.putBoolean(BaseApp.instance, "IS_AUTO_CORRECT_COMMIT_OPEN_FR", config.isAutoCorrectFr());
        PreferenceUtils.putBoolean(BaseApp.instance, "IS_AUTO_CORRECT_COMMIT_OPEN_EN", config.isAutoCorrectEn());
        PreferenceUtils.putBoolean(BaseApp.instance, "IS_AUTO_CORRECT_COMMIT_OPEN_FOUR", config.isAutoCorrectFour());
        // Reads the Arabic auto-correct flag written above, so that write must stay above this
        // one. Auto-check ends up on when the backup enables it or when Arabic auto-correct is on.
        PreferenceUtils.putBoolean("IS_AUTO_CHECK_MAIN", config.isAutoCheckMain() ||
                PreferenceUtils.getBoolean("IS_AUTO_CORRECT_COMMIT_OPEN_AR", false));

        CandidateManager.globalPredictOpen = config.isGlobalPredictOpen();
        PreferenceUtils.putBoolean(BaseApp.instance, "IS_GLOBAL_PREDICT_OPEN", CandidateManager.globalPredictOpen);
        PreferenceUtils.putBoolean(BaseApp.instance, "IS_AUTO_CORRECT_COMMIT_OPEN_GLOBAL", config.isAutoCorrectGlobal());

        // Selects the keyboard by the name that buildImeConfigFile read from
        // getCurrentKeyboard().getName().
        GlobalKeyboards.INSTANCE.selectKeyboardByName(config.getKeyboardName());

        InputSettings.getInstance().setAutoSuggest(config.getAutoSuggest());
        InputModeSetting.getInstance().setMode(config.getInputMode());

        com.lorrelix.ime.setting.ImeSettingManager.getInstance().setKeyPreview(config.getKeyPreview());
        com.lorrelix.ime.setting.ImeSettingManager.getInstance().setLongPressSymbol(config.getLongPressSymbol());
        com.lorrelix.ime.setting.ImeSettingManager.getInstance().setNumberRow(config.getNumberRow());
        com.lorrelix.ime.setting.ImeSettingManager.getInstance().setEmojiRow(config.getEmojiRow());
        com.lorrelix.ime.setting.ImeSettingManager.getInstance().setArrowKeys(config.getArrowKeys());

        prefs.FloatModePrefs.setFloatMode(config.getFloatMode());
        InputSettings.getInstance().setSymbolSpaceDelete(config.getSymbolSpaceDelete());
        com.lorrelix.keyboard.slide.SlideSettings.getInstance().setSlideEnabled(config.getSlideEnabled());
        com.lorrelix.keyboard.slide.SlideSettings.getInstance().setShowTrail(config.getShowTrail());
        com.lorrelix.keyboard.slide.SlideSettings.getInstance().setTrailColor(config.getTrailColor());
        com.lorrelix.keyboard.slide.SlideSettings.getInstance().setTrailWidth(config.getTrailWidth());

        // Each sound value is written both to the stored SoundSettings and to the SoundManager
        // instance, so the two objects match after a restore.
        SoundSettings.getInstance(BaseApp.instance).setSoundOn(config.getSoundOn());
        SoundManager.getInstance().setSoundOn(config.getSoundOn());
        SoundSettings.getInstance(BaseApp.instance).setSoundVolume(config.getSoundVolume());
        SoundManager.getInstance().setSoundVolume(config.getSoundVolume());
        SoundSettings.getInstance(BaseApp.instance).setVibrateOn(config.getVibrateOn());
        SoundManager.getInstance().setVibrateOn(config.getVibrateOn());
        // Stored under the same key that buildImeConfigFile reads, with its default of 15.
        PreferenceUtils.putInt(BaseApp.instance,"vibrate_time",config.getVibrateTime());
        SoundManager.getInstance().setVibrateTime(config.getVibrateTime());

        KeyboardApp.INSTANCE.setLayoutStyle(config.getLayoutStyle());
        InputSettings.getInstance().setAutoCaps(config.getAutoCaps());
        // The auto-caps value is also copied into a separate preference key, so both holders agree
        // after a restore.
        PreferenceUtils.putBoolean(BaseApp.instance, "IS_KZ_AUTO_CAPS", config.getAutoCaps());

        // These raw ints go back under the keys that buildImeConfigFile reads with a default of 0.
        PreferenceUtils.putInt(BaseApp.instance, "CURRENT_KZ_KEYBOARD_ROW", config.getKzKeyboardRow());
        PreferenceUtils.putInt(BaseApp.instance, "CURRENT_KEYBOARD_TYPE", config.getKeyboardType());

        // The lock settings sit in their own try block. A failure here is swallowed, and
        // everything applied above stays in place.
        try {
            LockSettings.INSTANCE.setPasteLock(config.getPasteLock());
            LockSettings.INSTANCE.setQuickLock(config.getQuickLock());
            LockSettings.INSTANCE.setLockMode(config.getLockMode());
            LockSettings.INSTANCE.setLockTimeout(config.getLockTimeout());
            // mirror the applied lock state back into the config
            config.setPasteLock(LockSettings.INSTANCE.getPasteLock());
            config.setQuickLock(LockSettings.INSTANCE.getQuickLock());
            config.setLockMode(LockSettings.INSTANCE.getLockMode());
            config.setLockTimeout(LockSettings.INSTANCE.getLockTimeout());
        } catch (Exception unused) {

        }

    }

    /**
     * Parses a JSON list of paste entries. A read or parse failure returns without saving. A null
     * or empty list is not passed to savePasteInfos.
     */
    private void applyPasteTexts(String filePath) {
        FileReader reader = null;
        List<PasteInfo> infos;
        try {
            reader = new FileReader(filePath);
            // The anonymous TypeToken subclass captures the full generic type, so Gson builds
            // PasteInfo elements rather than generic maps.
            Type type = new TypeToken<List<PasteInfo>>() {}.getType();
            infos = JsonUtils.getGson().fromJson(reader, type);
        } catch (Exception e) {
            return;
        } finally {
            IoUtils.closeQuietly(reader);
        }
        if (infos != null && infos.size() > 0) {
            PasteUtilKt.savePasteInfos(infos);
        }
    }

    /**
     * Same flow as applyPasteTexts for quick-text entries. It saves only a non-empty list that
     * parsed without error.
     */
    private void applyQuickTexts(String filePath) {
        FileReader reader = null;
        List<QuickInfo> infos;
        try {
            reader = new FileReader(filePath);
            Type type = new TypeToken<List<QuickInfo>>() {}.getType();
            infos = JsonUtils.getGson().fromJson(reader, type);
        } catch (Exception e) {
            return;
        } finally {
            IoUtils.closeQuietly(reader);
        }
        if (infos != null && infos.size() > 0) {
            QuickUtilKt.saveQuickInfos(infos);
        }
    }

    /**
     * Zips the user's emoji images into one archive in the cache, uploads it to the id stored
     * under CUSTOM_EMOJI_FILE (or creates a new file), stores the returned id and deletes the
     * local zip. With no folder, an unreadable listing or no qualifying image, it returns without
     * contacting Drive, and the stored id stays as it was.
     */
    private void uploadEmojiBackup() throws IOException {
        java.io.File emojiFolder = new java.io.File(PicPathUtil.getBaseDir(BaseApp.instance) + "/emoji_maker/");
        if (emojiFolder.exists()) {
            java.io.File[] files = emojiFolder.listFiles();
            if (files == null) {
                return;
            }
            List<java.io.File> emojis = new ArrayList<>();
            for (java.io.File file : files) {
                String name = file.getName();
                long time;
                // Only names shaped like "emoji_maker_<number>.webp" or ".png" are kept. For
                // example, "emoji_maker_123456.webp" gives 123456, which passes the check below.
                // Other names get 0 and are dropped.
                if (name.startsWith("emoji_maker")) {
                    name = name.replaceAll("emoji_maker_", "");
                    name = name.replaceAll(".webp", "");
                    name = name.replaceAll(".png", "");
                    time = Long.parseLong(name);
                } else {
                    time = 0;
                }
                // One fixed file name is left out even when its number passes. Any other file is
                // kept only when its parsed number is above 100000.
                if (!"emoji_maker_28988323688888.png".equals(file.getName()) && time > 100000) {
                    emojis.add(file);
                }
            }
            if (emojis.size() <= 0) {
                return;
            }
            // The archive name matches the "emoji_maker_bak" marker that downloadBackupFiles and
            // fetchFileIdsAndTime look for.
            java.io.File zip = new java.io.File(BaseApp.instance.getCacheDir().getAbsoluteFile() + "/emoji_maker_bak.zip");
            // If zipping fails, nothing is uploaded and the stored id is left unchanged.
            if (ZipUtils.zipFiles(emojis, zip)) {
                String customEmojiDriveFile = PreferenceUtils.getString(BaseApp.instance, "CUSTOM_EMOJI_FILE", "");
                boolean customEmojiExists = !TextUtils.isEmpty(customEmojiDriveFile);
                File file = new File();
                file.setName("emoji_maker_bak.zip");
                FileContent mediaContent = new FileContent("application/zip", zip);

                File returnEmojiFile;
                // Parents are set only on create. An update sends just the new name and content,
                // and the file keeps its place in the app-data folder.
                if (customEmojiExists) {
                    returnEmojiFile = drive.files().update(customEmojiDriveFile, file, mediaContent).execute();
                } else {
                    file.setParents(Collections.singletonList("appDataFolder"));
                    returnEmojiFile = drive.files().create(file, mediaContent).execute();
                }
                PreferenceUtils.putString(BaseApp.instance, "CUSTOM_EMOJI_FILE", returnEmojiFile.getId());
                // 删除zip文件
                zip.delete();
            }
        }

    }

    /**
     * Uploads the forbidden-word files listed in the new name list. Entry i is paired with key
     * FORBIDDEN_DRIVE_FILE<i>. A file missing on disk, or an index past 7 with no key, is skipped.
     * Each upload either updates the cached id or creates a new file, and the returned id is
     * stored back.
     */
    private void uploadLocalFiles() throws IOException {
        String localFilePath = ForbiddenWordUtil.getForbiddenDir();
        if (TextUtils.isEmpty(localFilePath)) {
            return;
        }
        String[] prefNames = ForbiddenWordUtil.getFileNames(true);
        if (prefNames == null) {
            return;
        }
        for (int i = 0; i < prefNames.length; i++) {
            String fileName = prefNames[i];
            java.io.File localFile = new java.io.File(localFilePath + "/" + fileName);
            if (!localFile.exists()) {
                continue;
            }
            String prefkey = getForbiddenPrefKey(i);
            if (TextUtils.isEmpty(prefkey)) {
                continue;
            }
            String fileId = PreferenceUtils.getString(BaseApp.instance, prefkey, "");
            boolean isFileIdExist = !TextUtils.isEmpty(fileId);

            File file = new File();
            file.setName(fileName);

            // The raw bytes go up under their own names, and those names contain ".2bin" or not
            // exactly as they do on disk. On restore, downloadBackupFiles uses that to decide
            // whether to convert.
            FileContent mediaContent = new FileContent("application/octet-stream", localFile);

            File returnFile;
            if (isFileIdExist) {
                returnFile = drive.files().update(fileId, file, mediaContent).execute();
            } else {
                file.setParents(Collections.singletonList("appDataFolder"));
                returnFile = drive.files().create(file, mediaContent).execute();
            }
            PreferenceUtils.putString(BaseApp.instance, prefkey, returnFile.getId());
        }
    }

    /**
     * The upload itself runs inside the callback, which receives whatever list the query produces.
     */
    private void uploadPasteTexts() throws IOException {
        PasteUtilKt.queryPasteInfos(this::uploadPasteList);
    }

    private void uploadQuickTexts() throws Exception {
        QuickUtilKt.queryQuickInfos(this::uploadQuickList);
    }

    /**
     * Writes a fresh settings snapshot and uploads it as imeConfig.json. Any exception from
     * building or uploading propagates and stops uploadFilesAsync before the quick-text, paste and
     * emoji steps.
     */
    private  void uploadImeConfig() throws Exception {
        String imeConfigDriveFile = PreferenceUtils.getString(BaseApp.instance, "IME_CONFIG_DRIVE_FILE", "");
        boolean imeConfigFileExist = !TextUtils.isEmpty(imeConfigDriveFile);
        String imeConfigPath = buildImeConfigFile();
        File file = new File();
        file.setName(IME_CONFIG_NAME + ".json");

        final File targetFile;
        if (imeConfigFileExist) {
            // File's new content.
            java.io.File fileContent = new java.io.File(imeConfigPath);
            FileContent mediaContent =
                    new FileContent("application/json", fileContent);
            targetFile = drive.files().update(imeConfigDriveFile, file, mediaContent).execute();
        } else {
            file.setParents(Collections.singletonList("appDataFolder"));
            java.io.File fileContent = new java.io.File(imeConfigPath);
            FileContent mediaContent = new FileContent("application/json", fileContent);
            targetFile = drive.files().create(file, mediaContent).execute();
        }
        PreferenceUtils.putString(BaseApp.instance, "IME_CONFIG_DRIVE_FILE", targetFile.getId());

    }

    /**
     * Gathers the current settings into an ImeConfig, the reverse of applyImeConfig, writes it as
     * UTF-8 JSON to a fixed cache path and returns that path. The auto-correct flags are queried
     * from AutoCorrectHelper by numeric argument. The auto-check flag uses the same argument as
     * the Arabic field, which matches the Arabic dependency in applyImeConfig.
     */
    private String buildImeConfigFile() throws Exception {
        ImeConfig config = new ImeConfig();
        config.setEnPredictOpen(CandidateManager.enPredictOpen);
        config.setRussianPredictOpen(CandidateManager.russianPredictOpen);
        config.setLatinPredictOpen(CandidateManager.latinPredictOpen);
        config.setCyrillPredictOpen(CandidateManager.cyrillPredictOpen);

        config.setAutoCorrectAr(AutoCorrectHelper.isAutoCorrectCommitOpen(3));
        config.setAutoCorrectFr(AutoCorrectHelper.isAutoCorrectCommitOpen(6));
        config.setAutoCorrectEn(AutoCorrectHelper.isAutoCorrectCommitOpen(2));
        config.setAutoCorrectFour(AutoCorrectHelper.isAutoCorrectCommitOpen(14));
        config.setAutoCheckMain(AutoCorrectHelper.isAutoCheckEnabled(3));
        config.setAutoCorrectGlobal(AutoCorrectHelper.isAutoCorrectCommitOpen(39));

        config.setGlobalPredictOpen(CandidateManager.globalPredictOpen);

        config.setKeyboardName(GlobalKeyboards.INSTANCE.getCurrentKeyboard().getName());

        config.setAutoSuggest(InputSettings.getInstance().getAutoSuggest());
        config.setInputMode(InputModeSetting.getInstance().getMode());

        config.setKeyPreview(com.lorrelix.ime.setting.ImeSettingManager.getInstance().getKeyPreview());
        config.setLongPressSymbol(com.lorrelix.ime.setting.ImeSettingManager.getInstance().getLongPressSymbol());
        config.setNumberRow(com.lorrelix.ime.setting.ImeSettingManager.getInstance().getNumberRow());
        config.setEmojiRow(com.lorrelix.ime.setting.ImeSettingManager.getInstance().getEmojiRow());
        config.setArrowKeys(com.lorrelix.ime.setting.ImeSettingManager.getInstance().getArrowKeys());

        config.setFloatMode(prefs.FloatModePrefs.getFloatMode());

        config.setSymbolSpaceDelete(InputSettings.getInstance().getSymbolSpaceDelete());

        config.setSlideEnabled(com.lorrelix.keyboard.slide.SlideSettings.getInstance().getSlideEnabled());
        config.setShowTrail(com.lorrelix.keyboard.slide.SlideSettings.getInstance().getShowTrail());
        config.setTrailColor(com.lorrelix.keyboard.slide.SlideSettings.getInstance().getTrailColor());
        config.setTrailWidth(com.lorrelix.keyboard.slide.SlideSettings.getInstance().getTrailWidth());

        config.setSoundOn(SoundSettings.getInstance(BaseApp.instance).getSoundOn());
        // A device that never stored a vibrate time backs up 15.
        config.setVibrateTime(PreferenceUtils.getInt(BaseApp.instance, "vibrate_time", 15));
        config.setSoundVolume(SoundSettings.getInstance(BaseApp.instance).getSoundVolume());
        config.setVibrateOn(SoundSettings.getInstance(BaseApp.instance).getVibrateOn());

        config.setLayoutStyle(KeyboardApp.INSTANCE.getLayoutStyle());

        config.setAutoCaps(InputSettings.getInstance().getAutoCaps());

        config.setKzKeyboardRow(PreferenceUtils.getInt(BaseApp.instance, "CURRENT_KZ_KEYBOARD_ROW", 0));

        config.setKeyboardType(PreferenceUtils.getInt(BaseApp.instance, "CURRENT_KEYBOARD_TYPE", 0));

        // If reading the lock settings throws, those fields keep the values a new ImeConfig starts
        // with, and the rest of the snapshot is still written.
        try {
            config.setPasteLock(LockSettings.INSTANCE.getPasteLock());
            config.setQuickLock(LockSettings.INSTANCE.getQuickLock());
            config.setLockMode(LockSettings.INSTANCE.getLockMode());
            config.setLockTimeout(LockSettings.INSTANCE.getLockTimeout());
        } catch (Exception unused) {

        }

        // The path ends in IME_CONFIG_NAME + ".json". A restored copy downloads to this same cache
        // path, and each call deletes and recreates the file.
        String filePath = BaseApp.instance.getCacheDir().getAbsolutePath() + "/imeConfig.json";
        java.io.File file = new java.io.File(filePath);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        String json = JsonUtils.getGson().toJson(config);
        BufferedSink sink = null;
        // A write failure is logged and rethrown, so no empty or partial file is uploaded.
        try {
            sink = okio.Okio.buffer(okio.Okio.sink(file));
            sink.writeString(json, Charset.forName("utf-8"));
            sink.flush();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            IoUtils.closeQuietly(sink);
        }
        return filePath;
    }

    /**
     * Serialises any list to JSON at <cache>/<fileName>.json and returns that path. For example,
     * "pasteText" gives <cache>/pasteText.json. A write failure is printed and rethrown, so the
     * caller never uploads a partial file.
     */
    private <T> String writeListToJson(String fileName, List<T> list) throws IOException {
        String filePath = BaseApp.instance.getCacheDir().getAbsolutePath() + "/" + fileName + ".json";
        java.io.File file = new java.io.File(filePath);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        String json = JsonUtils.getGson().toJson(list);
        BufferedSink sink = null;
        try {
            sink = okio.Okio.buffer(okio.Okio.sink(file));
            sink.writeString(json, Charset.forName("utf-8"));
            sink.flush();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            IoUtils.closeQuietly(sink);
        }
        return filePath;
    }

    /**
     * Maps indexes 0 to 7 to their own preference keys. Any other index, including the -1 from
     * indexOfLocalName, gives null, and callers skip a null key.
     */
    private String getForbiddenPrefKey(int i) {
        String prefkey = null;
        if (i == 0) {
            prefkey = "FORBIDDEN_DRIVE_FILE0";
        } else if (i == 1) {
            prefkey = "FORBIDDEN_DRIVE_FILE1";
        } else if (i == 2) {
            prefkey = "FORBIDDEN_DRIVE_FILE2";
        } else if (i == 3) {
            prefkey = "FORBIDDEN_DRIVE_FILE3";
        } else if (i == 4) {
            prefkey = "FORBIDDEN_DRIVE_FILE4";
        } else if (i == 5) {
            prefkey = "FORBIDDEN_DRIVE_FILE5";
        } else if (i == 6) {
            prefkey = "FORBIDDEN_DRIVE_FILE6";
        } else if (i == 7) {
            prefkey = "FORBIDDEN_DRIVE_FILE7";
        }
        return prefkey;
    }

    /**
     * Returns the position of the exact name in the old or the new forbidden-word list, chosen by
     * isNew. It returns -1 when the list is null or the name is absent. The name must already have
     * ".bin" or ".2bin" removed.
     */
    private int indexOfLocalName(String fileName, boolean isNew) {
        String[] array = ForbiddenWordUtil.getFileNames(isNew);
        if (array == null) {
            return -1;
        }
        List<String> names = Arrays.asList(array);
        return names.indexOf(fileName);
    }

    private String mapNameToPrefKey(String fileName) {
        // Each name has its own key and therefore its own stored Drive id. An unknown name
        // returns "", which callers skip.
        if ("arabic".equals(fileName)) {
            return "ARABIC_DRIVE_FILE";
        } else if ("persianios".equals(fileName)) {
            return "PERSIANIOS_DRIVE_FILE";
        } else if ("kzlatin2".equals(fileName)) {
            return "KZLATIN2_DRIVE_FILE";
        } else if ("english".equals(fileName)) {
            return "ENGLISH_DRIVE_FILE";
        } else if ("french".equals(fileName)) {
            return "FRENCH_DRIVE_FILE";
        } else if ("russian".equals(fileName)) {
            return "RUSSIAN_DRIVE_FILE";
        } else if ("latin".equals(fileName)) {
            return "LATIN_DRIVE_FILE";
        } else if ("arabicNodot".equals(fileName)) {
            return "ARABIC_NODOT_DRIVE_FILE";
        }
        return "";
    }

    /**
     * Uploads the paste list as pasteText.json. An empty list returns at once, so the remote copy
     * keeps its last non-empty content. Any exception is swallowed and the stored id stays
     * unchanged, so the later upload steps still run.
     */
    private void uploadPasteList(List<PasteInfo> infos) {
        if (infos.size() == 0) {
            return;
        }
        String fileId = PreferenceUtils.getString(BaseApp.instance, "PASTE_FILE", "");
        boolean isFileExist = !TextUtils.isEmpty(fileId);
        try {
            String filePath = writeListToJson("pasteText", infos);
            File file = new File();
            file.setName("pasteText.json");
            final File targetFile;
            if (isFileExist) {
                // File's new content.
                java.io.File fileContent = new java.io.File(filePath);
                FileContent mediaContent =
                        new FileContent("application/json", fileContent);
                targetFile = drive.files().update(fileId, file, mediaContent).execute();
            } else {
                file.setParents(Collections.singletonList("appDataFolder"));
                java.io.File fileContent = new java.io.File(filePath);
                FileContent mediaContent = new FileContent("application/json", fileContent);
                targetFile = drive.files().create(file, mediaContent).execute();
            }
            PreferenceUtils.putString(BaseApp.instance, "PASTE_FILE", targetFile.getId());
        } catch (Exception ignore) {
        }
    }

    /**
     * Same flow as uploadPasteList for quick texts. It uses QUICK_TEXT_FILE and quickText.json,
     * skips an empty list and swallows any failure.
     */
    private void uploadQuickList(List<QuickInfo> infos) {
        if (infos.size() == 0) {
            return;
        }
        String fileId = PreferenceUtils.getString(BaseApp.instance, "QUICK_TEXT_FILE", "");
        boolean isFileExist = !TextUtils.isEmpty(fileId);
        try {
            String filePath = writeListToJson(QUICK_TEXT_NAME, infos);
            File file = new File();
            file.setName(QUICK_TEXT_NAME+".json");
            final File targetFile;
            if (isFileExist) {
                // File's new content.
                java.io.File fileContent = new java.io.File(filePath);
                FileContent mediaContent =
                        new FileContent("application/json", fileContent);
                targetFile = drive.files().update(fileId, file, mediaContent).execute();
            } else {
                file.setParents(Collections.singletonList("appDataFolder"));
                java.io.File fileContent = new java.io.File(filePath);
                FileContent mediaContent = new FileContent("application/json", fileContent);
                targetFile = drive.files().create(file, mediaContent).execute();
            }
            PreferenceUtils.putString(BaseApp.instance, "QUICK_TEXT_FILE", targetFile.getId());
        } catch (Exception ignore) {
        }
    }

    /**
     * The Task's result is the time from fetchFileIdsAndTime. Any exception there shows up as a
     * failed Task.
     */
    public Task<Long> fetchFileIdsAndTimeAsync() {
        return Tasks.call(taskExecutor, this::fetchFileIdsAndTime);
    }

    /**
     * Runs downloadBackupFiles on the worker thread, and the Task carries its boolean result.
     */
    public Task<Boolean> downloadBackupFilesAsync() {
        return Tasks.call(taskExecutor, this::downloadBackupFiles);
    }

    /**
     * fileNames are dictionary names without an extension. Each one is mapped to its key and its
     * <filesDir>/<name>.2bin is uploaded. For example, "english" updates or creates english.2bin
     * under ENGLISH_DRIVE_FILE. Empty names and names with no key are skipped. The fixed steps
     * below then run in order, and the Task succeeds with true only when every step returns.
     */
    public Task<Boolean> uploadFilesAsync(String[] fileNames) {
        return Tasks.call(taskExecutor, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String localFilePath = BaseApp.instance.getFilesDir().getAbsolutePath() + "/";
                for (String fileName : fileNames) {
                    if (TextUtils.isEmpty(fileName)) {
                        continue;
                    }
                    String prefkey = mapNameToPrefKey(fileName);
                    if (TextUtils.isEmpty(prefkey)) {
                        continue;
                    }
                    String fileId = PreferenceUtils.getString(BaseApp.instance, prefkey, "");
                    boolean isFileIdExist = !TextUtils.isEmpty(fileId);
                    if (isFileIdExist) {
                        // File's new metadata.
                        File file = new File();
                        file.setName(fileName + ".2bin");
                        // File's new content.
                        java.io.File fileContent = new java.io.File(localFilePath + fileName + ".2bin");
                        FileContent mediaContent =
                                new FileContent("application/octet-stream", fileContent);
                        File targetFile = drive.files().update(fileId, file, mediaContent).execute();
                        PreferenceUtils.putString(BaseApp.instance, prefkey, targetFile.getId());
                    } else {
                        File file = new File();
                        file.setName(fileName + ".2bin");
                        file.setParents(Collections.singletonList("appDataFolder"));
                        java.io.File fileContent = new java.io.File(localFilePath + fileName + ".2bin");
                        FileContent mediaContent = new FileContent("application/octet-stream", fileContent);
                        File targetFile = drive.files().create(file, mediaContent).execute();
                        PreferenceUtils.putString(BaseApp.instance, prefkey, targetFile.getId());
                    }
                }
                // Failures in the dictionary uploads, the forbidden-word uploads, the settings
                // snapshot or the emoji zip propagate and fail the Task. The paste and quick-text
                // list uploads swallow their own errors.
                uploadLocalFiles();
                uploadImeConfig();
                uploadQuickTexts();
                uploadPasteTexts();
                uploadEmojiBackup();
                return true;
            }
        });
    }

    /**
     * The Task's result is the null returned by clearAllFiles.
     */
    public Task<String> clearAllFilesAsync() {
        return Tasks.call(taskExecutor, this::clearAllFiles);
    }

    /**
     * Single-method callback type that receives a list of paste entries.
     */
    public interface  DriveBackupPaste{
        void consumePasteInfos(List<PasteInfo> infoList);
    }

    /**
     * Single-method callback type that receives a list of quick-text entries.
     */
    public interface  DriveBackupQuick{
        void consumeQuickInfos(List<QuickInfo> infoList);
    }
}
