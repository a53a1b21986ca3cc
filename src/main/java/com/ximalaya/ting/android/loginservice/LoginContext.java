/*
 * Serializable holders for login input. Credentials pairs an account with a secret, and
 * LoginCredentials builds that pair from a phone number and a code.
 */
package com.ximalaya.ting.android.loginservice;

import java.io.Serializable;

public class LoginContext implements Serializable {

    public static class Credentials implements Serializable {

        private String account;

        private String secret;

        public Credentials() {
        }

        public String getAccount() {
            return account;
        }

        public String getSecret() {
            return secret;
        }

        public Credentials(String account, String secret) {
            this.account = account;
            this.secret = secret;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }
    }

    public static class LoginCredentials extends Credentials {

        /**
         * Fills the inherited fields through the setters, so getAccount returns the phone and
         * getSecret the code.
         */
        public LoginCredentials(String phone, String code) {
            setAccount(phone);
            setSecret(code);
        }

    }

}
