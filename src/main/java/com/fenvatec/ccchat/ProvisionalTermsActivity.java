package com.fenvatec.ccchat;

/**
 * The sign-up screen's article viewer: the same screen as TermsActivity, with the "articleCd" extra
 * (0 terms, 1 privacy policy, 2 legal notice).
 */
public class ProvisionalTermsActivity extends TermsActivity {
}
