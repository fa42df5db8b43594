/* The JNI library behind ValralorMenu's native methods: the menu's data and its feature switch. */
#include <jni.h>
#include <stdio.h>

#define LIST_METHOD(name) JNIEXPORT jobjectArray JNICALL Java_com_valralor_pmtteam_ValralorMenu_##name(JNIEnv *env, jobject menu)
#define COUNT(items) ((int) (sizeof items / sizeof *items))

static const char *features[] = {"Speed Boost", "Night Vision", "Auto Collect", "Infinite Energy"};
/* The switch kept for each feature index, flipped by x() */
static jboolean enabled[COUNT(features)];

/* Solid placeholder art, each a Base64 PNG that IsValralor decodes */
static const char *right_button[] = {"iVBORw0KGgoAAAANSUhEUgAAAHgAAAAcCAMAAACd34usAAAAElBMVEVuLCx8QECSYWHJsbH59/e0kZHzap27AAAA2klEQVRIx+1V0Q7DIAiEU///lweIoluTPZRlS+a91F6J5wFSooODvwV/QROl1FpAJA8EWTspZ+rrRhZhSLHa5maL8FBQNYRaprBu24BWOYRZSeWMUFpfurDEAvckO9yW28QkddXsm6SZOSKyumFJXDh2EqMCxU0mOob6eRZWMk7lNQbNGpck4RfHu3Dv8FHuLGF+n2py7TIicqpcvV/4urlEDZGE9abfdbxfJ2+dZqRfJ5kdCMdp14m2AWLgfYBc0DnJnhNxbAvaRqaN1L5eIz6Gb/w2Dg4OfgkP6KMFj5QmxoMAAAAASUVORK5CYII="};
static const char *left_button[] = {"iVBORw0KGgoAAAANSUhEUgAAAHgAAAAcCAMAAACd34usAAAAFVBMVEUfX69fjcavxuL5+/2Vs9lGe71Mf7+Mm+quAAABB0lEQVRIx+2U0a7EIAhEZQT+/5MvYFlp7ma1ye6bkzSlVeZUtLR2dHT0SxF672CLPHC1/kZio9oa+3jcxJMFnsR689nkJm0P7HMowDr4mV189mRORMQXmC2mFi86KHRFbYKRYIf5GOxNHz7YBofP/IZSCL5HE2yzOB/ojc/2ikFSFk+6AMMQscdSK1t8Hu2xzj3GAqwGDbDGXI0TkD70gIwkb4Ltwn9w8dmXIixQ0j6BxcvtrKvUnHmEBzs9fscnYBmlGWBKcPHZk5VNfcVcfqfFimd1vXmQxgg6qeCVtVZ2DbmFn8ExU1ppIPpqOvsHO5oeqs0arEnQ+FhvmdY70ufo6Ojoi/oDqQ8Hjzwd294AAAAASUVORK5CYII="};
static const char *on_background[] = {"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAMAAAAoyzS7AAAAA1BMVEUUUhQuAt3dAAAACklEQVQI12NgAAAAAgAB4iG8MwAAAABJRU5ErkJggg=="};
static const char *off_background[] = {"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAMAAAAoyzS7AAAAA1BMVEVaEBCRJJSJAAAACklEQVQI12NgAAAAAgAB4iG8MwAAAABJRU5ErkJggg=="};
static const char *panel_background[] = {"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAMAAAAoyzS7AAAAA1BMVEUgJjPjOZkIAAAACklEQVQI12NgAAAAAgAB4iG8MwAAAABJRU5ErkJggg=="};
static const char *welcome[] = {"<b>Menu ready</b>: tap the <i>MENU</i> icon to open it"};
static const char *title[] = {"VALRALOR MENU"};
static const char *header[] = {"Tap this line to close the menu"};

static jobjectArray list(JNIEnv *env, const char **items, int count) {
    jobjectArray array = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < count; i++) {
        (*env)->SetObjectArrayElement(env, array, i, (*env)->NewStringUTF(env, items[i]));
    }
    return array;
}

LIST_METHOD(c) { return list(env, features, COUNT(features)); }
LIST_METHOD(t) { return list(env, welcome, COUNT(welcome)); }
LIST_METHOD(h8) { return list(env, title, COUNT(title)); }
LIST_METHOD(m) { return list(env, header, COUNT(header)); }
LIST_METHOD(h1) { return list(env, right_button, COUNT(right_button)); }
LIST_METHOD(h2) { return list(env, left_button, COUNT(left_button)); }
LIST_METHOD(h4) { return list(env, on_background, COUNT(on_background)); }
LIST_METHOD(h5) { return list(env, off_background, COUNT(off_background)); }
LIST_METHOD(h6) { return list(env, panel_background, COUNT(panel_background)); }
/* backgroundIcon, appLabel and imageName are read by nothing */
LIST_METHOD(h3) { return list(env, NULL, 0); }
LIST_METHOD(h7) { return list(env, NULL, 0); }
LIST_METHOD(et) { return list(env, NULL, 0); }

/* The feature switch: flips the feature's state and prints it on System.err. Patching the game is the host's part. */
JNIEXPORT void JNICALL Java_com_valralor_pmtteam_ValralorMenu_x(JNIEnv *env, jobject menu, jint index) {
    if (index < 0 || index >= COUNT(features)) {
        return;
    }
    enabled[index] = !enabled[index];
    char line[64];
    snprintf(line, sizeof line, "feature %d (%s) %s", index, features[index], enabled[index] ? "ON" : "OFF");
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject err = (*env)->GetStaticObjectField(env, system, (*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, err), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, err, println, (*env)->NewStringUTF(env, line));
}
