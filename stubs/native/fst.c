/*
 * Stands for libfst, the native prediction engine (it cannot be had): the JNI side of the 52
 * native methods of com.lantarex.ime.Engine, done plainly. Dictionaries are UTF-8 text: a word
 * list has one word a line; n-gram and word-to-emoji files have "word next" pairs a line.
 * It keeps the keys it is given and offers the typed text as the first candidate, then the words
 * of the custom dictionaries ("0".."2"; "2" holds the user's own words), the learned words and the
 * main dictionary that the keys begin (a neighbour key in a key's place costs its penalty).
 */
#include <jni.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define MAXW 64 /* longest word, in UTF-16 units */
#define MAXK 64 /* most keys kept */
#define MAXN 48 /* most neighbour keys of one key (or keys a slide passes) */
#define MAXR 32 /* most results */
#define J(name) JNICALL Java_com_lantarex_ime_Engine_##name
#define ARGS JNIEnv *env, jclass cls

typedef struct { jchar c[MAXW]; int n; } Word;
typedef struct { Word *w; int n, cap; } List;
typedef struct { jchar key; jchar nb[MAXN]; jint pen[MAXN]; int nn; } Key;

/* Every call holds the one lock: the engine is called from the UI thread and its worker. */
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static void unlock(int *unused) { pthread_mutex_unlock(&mu); }
#define LOCKED pthread_mutex_lock(&mu); int locked __attribute__((cleanup(unlock), unused)) = 0

static List mainDict, learned, more[3], gramFrom, gramTo, emojiFrom, emojiTo;
static Key keys[MAXK];
static int nkeys;
static Word slide, history;
static Word res[MAXR];
static char resCorr[MAXR][MAXW];
static int resCost[MAXR], nres, listed, correctFlags = 0x77;
static jboolean resEmoji[MAXR];
static unsigned char alphabet[8192];
static char indexPath[4096];

static jchar fold(jchar c) {
    if ((c >= 'A' && c <= 'Z') || (c >= 0xC0 && c <= 0xDE && c != 0xD7) || (c >= 0x410 && c <= 0x42F)) return c + 32;
    if (c >= 0x400 && c <= 0x40F) return c + 80;
    if (((c >= 0x460 && c <= 0x4BF) || (c >= 0x4D0 && c <= 0x4FF)) && !(c & 1)) return c + 1;
    return c;
}

static int same(const Word *a, const Word *b) {
    if (a->n != b->n) return 0;
    for (int i = 0; i < a->n; i++) if (fold(a->c[i]) != fold(b->c[i])) return 0;
    return 1;
}

static void add(List *l, const Word *w) {
    if (l->n == l->cap) {
        l->cap = l->cap ? l->cap * 2 : 64;
        l->w = realloc(l->w, l->cap * sizeof(Word));
    }
    l->w[l->n++] = *w;
}

static int find(const List *l, const Word *w) {
    for (int i = 0; i < l->n; i++) if (same(&l->w[i], w)) return i;
    return -1;
}

static Word jword(JNIEnv *env, jstring s) {
    Word w = {{0}, 0};
    if (s) {
        w.n = (*env)->GetStringLength(env, s);
        if (w.n > MAXW) w.n = MAXW;
        (*env)->GetStringRegion(env, s, 0, w.n, w.c);
    }
    return w;
}

static jstring jstr(JNIEnv *env, const Word *w) { return (*env)->NewString(env, w->c, w->n); }

/* "0", "1" or "2": the custom dictionary of that number, else NULL. */
static List *slot(JNIEnv *env, jstring ime) {
    Word w = jword(env, ime);
    return w.n == 1 && w.c[0] >= '0' && w.c[0] <= '2' ? &more[w.c[0] - '0'] : NULL;
}

/* Reads UTF-8 lines into a (the words, or the first of each pair) and b (the second of each pair). */
static void parse(const unsigned char *p, long len, List *a, List *b) {
    Word w[2] = {{{0}, 0}, {{0}, 0}};
    int part = 0;
    for (long i = 0; i <= len; i++) {
        if (i == len || p[i] == '\n') {
            if (w[0].n && (!b || w[1].n)) {
                add(a, &w[0]);
                if (b) add(b, &w[1]);
            }
            w[0].n = w[1].n = part = 0;
            continue;
        }
        unsigned c = p[i];
        if (c == '\r') continue;
        if (b && !part && (c == ' ' || c == '\t')) { part = 1; continue; }
        if (c >= 0xF0 && i + 3 < len) { c = (c & 7) << 18 | (p[i + 1] & 63) << 12 | (p[i + 2] & 63) << 6 | (p[i + 3] & 63); i += 3; }
        else if (c >= 0xE0 && i + 2 < len) { c = (c & 15) << 12 | (p[i + 1] & 63) << 6 | (p[i + 2] & 63); i += 2; }
        else if (c >= 0xC0 && i + 1 < len) { c = (c & 31) << 6 | (p[i + 1] & 63); i += 1; }
        Word *t = &w[part];
        if (c < 0x10000 && t->n < MAXW) {
            t->c[t->n++] = c;
        } else if (c >= 0x10000 && t->n + 2 <= MAXW) {
            t->c[t->n++] = 0xD800 + ((c - 0x10000) >> 10);
            t->c[t->n++] = 0xDC00 + ((c - 0x10000) & 0x3FF);
        }
    }
}

/* Replaces a (and b) with the lines of the file region; false when it cannot be read whole. */
static int loadFd(int fd, long off, long len, List *a, List *b) {
    if (fd < 0 || len < 0) return 0;
    unsigned char *buf = malloc(len + 1);
    long got = 0, r;
    while (got < len && (r = pread(fd, buf + got, len - got, off + got)) > 0) got += r;
    if (got == len) {
        a->n = 0;
        if (b) b->n = 0;
        parse(buf, len, a, b);
    }
    free(buf);
    return got == len;
}

static int loadPath(JNIEnv *env, jstring jpath, List *a, List *b) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    int fd = open(path, O_RDONLY);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (fd < 0) return 0;
    struct stat st;
    int ok = fstat(fd, &st) == 0 && loadFd(fd, 0, st.st_size, a, b);
    close(fd);
    return ok;
}

/* Writes the words of l from index from on, one a line, in UTF-8. */
static int savePath(JNIEnv *env, jstring jpath, const List *l, int from) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    FILE *f = fopen(path, "w");
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (!f) return 0;
    for (int i = from; i < l->n; i++) {
        const Word *w = &l->w[i];
        for (int k = 0; k < w->n; k++) {
            unsigned c = w->c[k];
            if (c >= 0xD800 && c < 0xDC00 && k + 1 < w->n) c = 0x10000 + ((c - 0xD800) << 10) + (w->c[++k] - 0xDC00);
            if (c < 0x80) fputc(c, f);
            else if (c < 0x800) fprintf(f, "%c%c", 0xC0 | c >> 6, 0x80 | (c & 63));
            else if (c < 0x10000) fprintf(f, "%c%c%c", 0xE0 | c >> 12, 0x80 | (c >> 6 & 63), 0x80 | (c & 63));
            else fprintf(f, "%c%c%c%c", 0xF0 | c >> 18, 0x80 | (c >> 12 & 63), 0x80 | (c >> 6 & 63), 0x80 | (c & 63));
        }
        fputc('\n', f);
    }
    return fclose(f) == 0;
}

static int readable(JNIEnv *env, jstring jpath) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    int ok = access(path, R_OK) == 0;
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return ok;
}

/* The main dictionary was replaced: its letters become the valid codes, and the index named for
 * it (its word count) is written. */
static void mainLoaded(void) {
    memset(alphabet, 0, sizeof alphabet);
    for (int i = 0; i < mainDict.n; i++)
        for (int k = 0; k < mainDict.w[i].n; k++) {
            jchar c = fold(mainDict.w[i].c[k]);
            alphabet[c >> 3] |= 1 << (c & 7);
        }
    FILE *f = indexPath[0] ? fopen(indexPath, "w") : NULL;
    if (f) {
        fprintf(f, "%d\n", mainDict.n);
        fclose(f);
    }
    indexPath[0] = 0;
}

static int valid(jchar c) { c = fold(c); return alphabet[c >> 3] >> (c & 7) & 1; }

static Word typed(void) {
    Word w = {{0}, nkeys};
    for (int i = 0; i < nkeys; i++) w.c[i] = keys[i].key;
    return w;
}

static int known(const Word *w) {
    return find(&mainDict, w) >= 0 || find(&learned, w) >= 0 || find(&more[0], w) >= 0
            || find(&more[1], w) >= 0 || find(&more[2], w) >= 0;
}

/* Adds a result in order of cost, after those of the same cost; a word already there is left out. */
static void addResult(const Word *w, int cost, const char *corr, jboolean emoji) {
    int at = nres;
    for (int i = 0; i < nres; i++) if (same(&res[i], w)) return;
    while (at > 0 && resCost[at - 1] > cost) at--;
    if (at == MAXR) return;
    int moved = (nres == MAXR ? MAXR - 1 : nres) - at;
    memmove(&res[at + 1], &res[at], moved * sizeof(Word));
    memmove(&resCorr[at + 1], &resCorr[at], moved * MAXW);
    memmove(&resCost[at + 1], &resCost[at], moved * sizeof(int));
    memmove(&resEmoji[at + 1], &resEmoji[at], moved * sizeof(jboolean));
    res[at] = *w;
    memcpy(resCorr[at], corr, MAXW);
    resCost[at] = cost;
    resEmoji[at] = emoji;
    if (nres < MAXR) nres++;
}

/* Does w begin with the keys? Each key matches itself, or (with correction on) a neighbour. */
static int match(const Word *w, int *cost, char *corr) {
    if (w->n < nkeys) return 0;
    *cost = 0;
    for (int i = 0; i < nkeys; i++) {
        int j = 0;
        corr[i] = fold(w->c[i]) != fold(keys[i].key);
        if (!corr[i]) continue;
        while ((correctFlags & 1) && j < keys[i].nn && fold(w->c[i]) != fold(keys[i].nb[j])) j++;
        if (!(correctFlags & 1) || j == keys[i].nn) return 0;
        *cost += keys[i].pen[j];
    }
    return 1;
}

static jboolean prepare(void) {
    char corr[MAXW] = {0};
    int cost;
    nres = 0;
    if (nkeys == 0) { /* no keys: the words that follow the last one committed */
        for (int i = 0; i < gramFrom.n; i++)
            if (history.n && same(&gramFrom.w[i], &history)) addResult(&gramTo.w[i], 0, corr, 0);
        return JNI_TRUE;
    }
    Word t = typed();
    addResult(&t, -1, corr, 0);
    List *from[] = {&more[2], &more[0], &more[1], &learned, &mainDict};
    for (int s = 0; s < 5; s++)
        for (int i = 0; i < from[s]->n; i++)
            if (match(&from[s]->w[i], &cost, corr)) addResult(&from[s]->w[i], cost, corr, 0);
    memset(corr, 0, sizeof corr);
    for (int i = 0; i < emojiFrom.n; i++)
        if (same(&emojiFrom.w[i], &t)) addResult(&emojiTo.w[i], 1 << 20, corr, 1);
    return JNI_TRUE;
}

static void clearInput(void) {
    nkeys = nres = 0;
    slide.n = 0;
}

static Key toKey(JNIEnv *env, jstring mainKey, jobjectArray nb, jintArray pen) {
    Key k = {0};
    Word m = jword(env, mainKey);
    k.key = m.c[0];
    int n = nb ? (*env)->GetArrayLength(env, nb) : 0, np = pen ? (*env)->GetArrayLength(env, pen) : 0;
    for (int i = 0; i < n && k.nn < MAXN; i++) {
        Word w = jword(env, (*env)->GetObjectArrayElement(env, nb, i));
        if (!w.n) continue;
        k.nb[k.nn] = w.c[0];
        if (i < np) (*env)->GetIntArrayRegion(env, pen, i, 1, &k.pen[k.nn]);
        k.nn++;
    }
    return k;
}

static int convert(JNIEnv *env, jobjectArray from, jobjectArray to) {
    int n = (*env)->GetArrayLength(env, from), ok = n == (*env)->GetArrayLength(env, to);
    List words = {0};
    for (int i = 0; ok && i < n; i++) {
        ok = loadPath(env, (*env)->GetObjectArrayElement(env, from, i), &words, NULL)
                && savePath(env, (*env)->GetObjectArrayElement(env, to, i), &words, 0);
    }
    free(words.w);
    return ok ? 0 : -1;
}

static void resetAll(void) {
    clearInput();
    mainDict.n = learned.n = gramFrom.n = gramTo.n = emojiFrom.n = emojiTo.n = 0;
    more[0].n = more[1].n = more[2].n = 0;
    history.n = 0;
    memset(alphabet, 0, sizeof alphabet);
}

JNIEXPORT jint J(nativeInitEngine)(ARGS) { LOCKED; resetAll(); return 0; }

JNIEXPORT jboolean J(nativeReset)(ARGS) { LOCKED; resetAll(); return JNI_TRUE; }

JNIEXPORT void J(nativeSetDictIndexFileName)(ARGS, jstring path) {
    LOCKED;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    snprintf(indexPath, sizeof indexPath, "%s", p);
    (*env)->ReleaseStringUTFChars(env, path, p);
}

JNIEXPORT jboolean J(nativeLoadDict)(ARGS, jstring path) {
    LOCKED;
    if (!loadPath(env, path, &mainDict, NULL)) return JNI_FALSE;
    mainLoaded();
    return JNI_TRUE;
}

JNIEXPORT jboolean J(nativeLoadDictFd)(ARGS, jint fd, jlong off, jlong len) {
    LOCKED;
    if (!loadFd(fd, off, len, &mainDict, NULL)) return JNI_FALSE;
    mainLoaded();
    return JNI_TRUE;
}

JNIEXPORT jboolean J(nativeLoadNgramDict)(ARGS, jstring path) { LOCKED; return loadPath(env, path, &gramFrom, &gramTo); }

JNIEXPORT jboolean J(nativeLoadNgramDictFd)(ARGS, jint fd, jlong off, jlong len) { LOCKED; return loadFd(fd, off, len, &gramFrom, &gramTo); }

JNIEXPORT jboolean J(nativeLoadWord2EmojiFd)(ARGS, jint fd, jlong off, jlong len) { LOCKED; return loadFd(fd, off, len, &emojiFrom, &emojiTo); }

JNIEXPORT jboolean J(nativeLoadUserDict)(ARGS, jstring path) { LOCKED; return loadPath(env, path, &learned, NULL); }

JNIEXPORT jboolean J(nativeSaveUserDict)(ARGS, jstring path) { LOCKED; return savePath(env, path, &learned, 0); }

/* Keeps the newer half of the learned words. */
JNIEXPORT jboolean J(nativeSaveUserDictWithCut)(ARGS, jstring path) { LOCKED; return savePath(env, path, &learned, learned.n / 2); }

JNIEXPORT jboolean J(nativeLoadMoreDict)(ARGS, jstring path, jstring ime, jint symbol) {
    LOCKED;
    List *l = slot(env, ime);
    return l && loadPath(env, path, l, NULL);
}

JNIEXPORT jboolean J(nativeSaveMoreDict)(ARGS, jstring path, jstring ime) {
    LOCKED;
    List *l = slot(env, ime);
    return l && savePath(env, path, l, 0);
}

/* A dictionary file is fine when it is readable or not there yet; -1 otherwise. */
JNIEXPORT jint J(nativeCheckAndUpdateUserDictSymbol)(ARGS, jstring path) {
    LOCKED;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int ok = access(p, F_OK) != 0 || access(p, R_OK) == 0;
    (*env)->ReleaseStringUTFChars(env, path, p);
    return ok ? 0 : -1;
}

JNIEXPORT jint J(nativeCheckAndUpdateMoreDictSymbol)(ARGS, jstring path, jstring ime, jint symbol) {
    return Java_com_lantarex_ime_Engine_nativeCheckAndUpdateUserDictSymbol(env, cls, path);
}

/* Copies each old user dictionary's words into the new file beside it. */
JNIEXPORT jint J(nativeConvertUserDict)(ARGS, jstring newDictPath, jobjectArray oldPaths, jobjectArray newPaths, jstring language) {
    LOCKED;
    return convert(env, oldPaths, newPaths);
}

JNIEXPORT jint J(nativeConvertUserDictFd)(ARGS, jint fd, jlong off, jlong len, jstring index, jobjectArray oldPaths,
        jobjectArray newPaths, jstring language) {
    LOCKED;
    return convert(env, oldPaths, newPaths);
}

JNIEXPORT jboolean J(nativeProcess)(ARGS, jstring mainKey, jobjectArray nb, jintArray pen) {
    LOCKED;
    if (nkeys == MAXK || !jword(env, mainKey).n) return JNI_FALSE;
    keys[nkeys++] = toKey(env, mainKey, nb, pen);
    return JNI_TRUE;
}

/* A slide keeps its path: the first key, then the keys it passed. */
JNIEXPORT jboolean J(nativeSlideProcess)(ARGS, jstring mainKey, jobjectArray nb, jintArray pen) {
    LOCKED;
    Key k = toKey(env, mainKey, nb, pen);
    if (!k.key) return JNI_FALSE;
    slide.n = 0;
    slide.c[slide.n++] = k.key;
    for (int i = 0; i < k.nn; i++) slide.c[slide.n++] = k.nb[i];
    return JNI_TRUE;
}

/* The words that start at the path's first key and whose letters the path passes in order. */
JNIEXPORT jboolean J(nativePrepareSlideResults)(ARGS) {
    LOCKED;
    char corr[MAXW] = {0};
    List *from[] = {&more[2], &more[0], &more[1], &learned, &mainDict};
    nres = 0;
    for (int s = 0; slide.n && s < 5; s++)
        for (int i = 0; i < from[s]->n; i++) {
            const Word *w = &from[s]->w[i];
            int j = 0, k = 0;
            for (; k < w->n; k++) {
                while (j < slide.n && fold(slide.c[j]) != fold(w->c[k])) j++;
                if (j == slide.n || (k == 0 && j != 0)) break;
            }
            if (k == w->n) addResult(w, 0, corr, 0);
        }
    return nres > 0;
}

JNIEXPORT jboolean J(nativePrepareResults)(ARGS) { LOCKED; return prepare(); }

JNIEXPORT jboolean J(nativeClear)(ARGS) { LOCKED; clearInput(); return JNI_TRUE; }

JNIEXPORT jboolean J(nativeDeepClear)(ARGS) { LOCKED; clearInput(); history.n = 0; return JNI_TRUE; }

JNIEXPORT jboolean J(nativeBack)(ARGS) {
    LOCKED;
    if (!nkeys) return JNI_FALSE;
    nkeys--;
    nres = 0;
    return JNI_TRUE;
}

JNIEXPORT jint J(nativeGetResultsCount)(ARGS) { LOCKED; return nres; }

JNIEXPORT jstring J(nativeGetResult)(ARGS, jint i) {
    LOCKED;
    Word none = {{0}, 0};
    return jstr(env, i >= 0 && i < nres ? &res[i] : &none);
}

/* The result with '*' in place of each letter that a neighbour key gave. */
JNIEXPORT jstring J(nativeGetResultCorrection)(ARGS, jint i) {
    LOCKED;
    Word w = {{0}, 0};
    if (i >= 0 && i < nres) {
        w = res[i];
        for (int k = 0; k < w.n; k++) if (resCorr[i][k]) w.c[k] = '*';
    }
    return jstr(env, &w);
}

JNIEXPORT jboolean J(nativeIsNthResultCorrected)(ARGS, jint i) {
    LOCKED;
    return i >= 0 && i < nres && memchr(resCorr[i], 1, MAXW) != NULL;
}

JNIEXPORT jboolean J(nativeIsNthResultEmoji)(ARGS, jint i) { LOCKED; return i >= 0 && i < nres && resEmoji[i]; }

/* No keys: -1, or 1 while words that follow the last one are offered; keys: 0. */
JNIEXPORT jint J(nativeGetState)(ARGS) { LOCKED; return nkeys ? 0 : nres ? 1 : -1; }

JNIEXPORT jstring J(nativeGetValidCodes)(ARGS) { LOCKED; Word t = typed(); return jstr(env, &t); }

JNIEXPORT jstring J(nativeGetOriginWord)(ARGS) { LOCKED; Word t = typed(); return jstr(env, &t); }

/* Is every typed key a letter of the dictionary? */
JNIEXPORT jboolean J(nativeIsInputWord)(ARGS) {
    LOCKED;
    for (int i = 0; i < nkeys; i++) if (!valid(keys[i].key)) return JNI_FALSE;
    return nkeys > 0;
}

/* Is the typed text a known word? */
JNIEXPORT jboolean J(nativeIsOriginInputValid)(ARGS) { LOCKED; Word t = typed(); return nkeys && known(&t); }

JNIEXPORT jboolean J(nativeIsCodeValid)(ARGS, jstring code) {
    LOCKED;
    Word w = jword(env, code);
    return w.n > 0 && valid(w.c[0]);
}

/* Chooses a result: it becomes the last word, the input ends, and a new word is learned. */
JNIEXPORT jboolean J(nativeChoose)(ARGS, jint i) {
    LOCKED;
    if (i < 0 || i >= nres) return JNI_FALSE;
    history = res[i];
    if (!resEmoji[i] && !known(&history)) add(&learned, &history);
    clearInput();
    return JNI_TRUE;
}

/* A word committed from elsewhere: it becomes the last word and the input ends. */
JNIEXPORT jboolean J(nativeAddHistory)(ARGS, jstring h) {
    LOCKED;
    history = jword(env, h);
    clearInput();
    return JNI_TRUE;
}

JNIEXPORT jboolean J(nativeClearHistory)(ARGS) { LOCKED; history.n = 0; return JNI_TRUE; }

JNIEXPORT jboolean J(nativeAddUserWord)(ARGS, jstring word, jstring ime) {
    LOCKED;
    List *l = slot(env, ime);
    Word w = jword(env, word);
    if (!l || !w.n || find(l, &w) >= 0) return JNI_FALSE;
    add(l, &w);
    return JNI_TRUE;
}

/* Removes the word from that custom dictionary and from the learned words. */
JNIEXPORT jboolean J(nativeDeleteUserWord)(ARGS, jstring word, jstring ime) {
    LOCKED;
    List *lists[] = {slot(env, ime), &learned};
    Word w = jword(env, word);
    int found = 0;
    for (int s = 0; s < 2; s++) {
        int i = lists[s] ? find(lists[s], &w) : -1;
        if (i < 0) continue;
        memmove(&lists[s]->w[i], &lists[s]->w[i + 1], (lists[s]->n - i - 1) * sizeof(Word));
        lists[s]->n--;
        found = 1;
    }
    return found;
}

JNIEXPORT jboolean J(nativeAddCustomWordFromCandidate)(ARGS, jint i, jstring ime) {
    LOCKED;
    List *l = slot(env, ime);
    if (!l || i < 0 || i >= nres || resEmoji[i] || find(l, &res[i]) >= 0) return JNI_FALSE;
    add(l, &res[i]);
    return JNI_TRUE;
}

/* Lists a custom dictionary for nativeGetMoreDictWord and gives its size. */
JNIEXPORT jint J(nativeGetMoreDictWords)(ARGS, jstring ime) {
    LOCKED;
    List *l = slot(env, ime);
    listed = l ? (int) (l - more) : 0;
    return l ? l->n : 0;
}

JNIEXPORT jstring J(nativeGetMoreDictWord)(ARGS, jint i) {
    LOCKED;
    Word none = {{0}, 0};
    return jstr(env, i >= 0 && i < more[listed].n ? &more[listed].w[i] : &none);
}

/* Bit 1 of the flags turns correction by neighbour keys on. Gives the flags now set. */
JNIEXPORT jint J(nativeSetCorrectFlag)(ARGS, jint flag, jint mask) {
    LOCKED;
    correctFlags = (correctFlags & ~mask) | (flag & mask);
    return correctFlags;
}

/* The typed text is always the first result here. */
JNIEXPORT jboolean J(nativeSetForceOrigin)(ARGS, jboolean force) { return JNI_TRUE; }

/* The typed keys carry their case already. */
JNIEXPORT void J(nativeSetKeyboardUpperCase)(ARGS, jint mode) {}

/* Matching here goes by the keys' neighbours, not by the key positions. */
JNIEXPORT jboolean J(nativeSetKeyboardPoints)(ARGS, jobjectArray keyArray, jintArray rows, jdoubleArray cols) { return keyArray != NULL; }

/* A search runs to its end within the call, so there is nothing to interrupt. */
JNIEXPORT void J(nativeInterruptSearching)(ARGS) {}

/* There is no neural model here: the model loads succeed when their files are there. */
JNIEXPORT jint J(nativeLoadLSTMModel)(ARGS, jstring embed, jstring model) { return readable(env, embed) && readable(env, model) ? 0 : -1; }

JNIEXPORT jboolean J(nativeLoadBPEModel)(ARGS, jstring model) { return readable(env, model); }

JNIEXPORT jboolean J(nativeLoadLSTMCandidateResources)(ARGS, jstring idTable, jstring bpe) { return readable(env, idTable) && readable(env, bpe); }

JNIEXPORT jboolean J(nativeSetLstmOn)(ARGS, jboolean on) { return JNI_TRUE; }
