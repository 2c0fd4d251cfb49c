package com.jalvivel.foundation.ui;

/**
 * A page a presenter reports to.
 */
public interface IBaseView {
    void showError(String message);

    void showSuccess();
}
