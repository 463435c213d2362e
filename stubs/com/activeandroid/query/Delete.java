// Stand-in for ActiveAndroid's Delete query builder: new Delete().from(Model.class).where(...).execute().
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public <T extends Model> From<T> from(Class<T> table) {
        return new From<>(table, true);
    }
}
