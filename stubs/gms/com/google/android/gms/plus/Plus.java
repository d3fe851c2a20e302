/*
 * A stand-in for Google Play services, not Google's code: written from the app's calls so the
 * app builds and runs without the Play services library or app.
 */
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

/**
 * The profile API: the chosen account's name and its AccountManager user data "name" and "photo".
 * As the real service always hands a name and a picture url, a missing "name" gives the account's
 * name and a missing "photo" gives "".
 */
public final class Plus {
    public static final Api<PlusOptions> API = new Api<>();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");

    private Plus() {
    }

    public static final class PlusOptions {

        private PlusOptions() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {

            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }

    public static final class PeopleApi {

        private PeopleApi() {
        }

        /**
         * The chosen account's person, or null while the client is not connected.
         */
        public static Person getCurrentPerson(GoogleApiClient client) {
            if (!client.isConnected()) {
                return null;
            }
            Context c = client.getContext();
            Account account = new Account(GoogleApiClient.getChosenAccount(c), "com.google");
            AccountManager manager = AccountManager.get(c);
            String name = manager.getUserData(account, "name");
            String photo = manager.getUserData(account, "photo");
            return new Person(name == null ? account.name : name, photo == null ? "" : photo);
        }
    }

    public static final class AccountApi {

        private AccountApi() {
        }

        /**
         * The chosen account's name, its email address.
         */
        public static String getAccountName(GoogleApiClient client) {
            return GoogleApiClient.getChosenAccount(client.getContext());
        }

        /**
         * Forgets the chosen account, so the next sign-in asks again.
         */
        public static void clearDefaultAccount(GoogleApiClient client) {
            GoogleApiClient.setChosenAccount(client.getContext(), null);
        }
    }
}
