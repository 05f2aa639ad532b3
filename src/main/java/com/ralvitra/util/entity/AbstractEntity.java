/*
 * Base class for singleton settings objects that mirror a Firebase Realtime Database node and
 * cache themselves as JSON in preferences. A subclass calls initProperties with its class from its
 * constructor, which sets the database path and the preference key. init restores the cached copy,
 * and fetch registers a listener that passes each snapshot to reset. reset copies the values onto
 * the target object, calls the resetProperties hook and saves the JSON again. Before
 * initProperties runs, init does nothing and fetch only runs its notification.
 */
package com.ralvitra.util.entity;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.ralvitra.util.ConstUtil;
import com.ralvitra.util.LogUtil;
import com.ralvitra.util.PrefUtil;
import com.ralvitra.util.Util;

public abstract class AbstractEntity {

    private static final Class<?> CL = AbstractEntity.class;

    /**
     * Gson skips transient fields, so the class token stays out of the cached JSON, but ref and
     * pref are written into it.
     */
    private transient Class<?> cl;
    private String ref;
    private String pref;

    /**
     * object receives the restored values. Nothing happens until some JSON has been stored under
     * pref.
     */
    public void init(Context context, Object object) {
        if (cl != null && !TextUtils.isEmpty(pref)
                && context != null && object != null) {
            String json = PrefUtil.getString(context, pref);
            if (!TextUtils.isEmpty(json)) {
                Object loaded = new Gson().fromJson(json, cl);
                reset(context, object, loaded);
            }
        }
    }

    public void fetch(final Context context, final Object object) {
        fetch(context, object, null);
    }

    /**
     * The listener stays registered, so notification runs after every data change and not just the
     * first one. Each call adds another listener. When cl, ref, context or object is missing,
     * notification runs at once and nothing is fetched.
     */
    public void fetch(final Context context, final Object object, final Runnable notification) {
        if (cl != null && !TextUtils.isEmpty(ref)) {
            if (context != null && object != null) {
                FirebaseDatabase firebasedatabase = FirebaseDatabase.getInstance();
                DatabaseReference databasereference = firebasedatabase.getReference(ref);
                ValueEventListener valueEventListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        LogUtil.d(CL, ref);

                        // Firebase maps the snapshot onto a new instance of cl. A missing node
                        // yields null, which reset ignores.
                        Object loaded = dataSnapshot.getValue(cl);
                        reset(context, object, loaded);

                        if (notification != null) {
                            notification.run();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        LogUtil.d(CL, ref + " " + databaseError.getMessage());

                        if (notification != null) {
                            notification.run();
                        }
                    }
                };
                databasereference.addValueEventListener(valueEventListener);
            } else {
                if (notification != null) {
                    notification.run();
                }
            }
        } else {
            if (notification != null) {
                notification.run();
            }
        }
    }

    protected void initProperties(Class<?> cl) {
        this.cl = cl;
        // For Config this gives "/root/config" and the pref key
        // "com.ralvitra.util.entity.Config.PREF".
        this.ref = ConstUtil.REF_ROOT + cl.getSimpleName().toLowerCase();
        this.pref = cl.getName() + ".PREF";
    }

    protected void resetProperties() {}

    /**
     * Works under object's monitor in this order: copy loaded onto object, let the subclass adjust
     * fields, then write the JSON. The cached JSON therefore holds the state after
     * resetProperties.
     */
    private void reset(Context context, Object object, Object loaded) {
        if (object != null && loaded != null) {
            synchronized (object) {
                Util.copy(loaded, object);

                resetProperties();

                if (context != null && !TextUtils.isEmpty(pref)) {
                    String json = new Gson().toJson(object);
                    PrefUtil.put(context, pref, json);
                }

            }
        }
    }

}
