/* Stand-in for play-services-fitness: a plain in-process service written from its callers in this app. */
package com.google.android.gms.fitness;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

/** The data types and access an app needs; Google Sign-In checks and asks for their scopes. */
public final class FitnessOptions implements GoogleSignInOptionsExtension {
    public static final int ACCESS_READ = 0, ACCESS_WRITE = 1;

    private final List<Scope> scopes;

    private FitnessOptions(List<Scope> scopes) { this.scopes = scopes; }
    public static Builder builder() { return new Builder(); }

    @Override public int getExtensionType() { return FITNESS; }
    @Override public List<Scope> getImpliedScopes() { return new ArrayList<>(scopes); }
    @Override public Bundle toBundle() { return new Bundle(); }

    public static final class Builder {
        private final List<Scope> scopes = new ArrayList<>();

        public Builder addDataType(DataType type, int access) {
            Scope s = new Scope(type.getScope(access == ACCESS_WRITE));
            if (!scopes.contains(s)) scopes.add(s);
            return this;
        }

        public FitnessOptions build() { return new FitnessOptions(scopes); }
    }
}
