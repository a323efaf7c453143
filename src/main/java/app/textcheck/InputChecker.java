/*
 * Decides whether a view is a text field likely to hold sensitive input. isSensitiveField casts to
 * TextView and tries the private checks in a fixed order: password, card number, person name,
 * postal address, phone and then email. The first check that matches wins. Every check returns
 * false when ErrorGuard reports this class as blocked, and also when any Throwable is thrown; such
 * errors are passed to ErrorGuard.handleError.
 */
package app.textcheck;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import app.guard.ErrorGuard;
import app.textutil.DigitValues;
import app.textutil.Regex;

public final class InputChecker
{
    /**
     * Single shared instance through which the static isSensitiveField reaches the private checks;
     * the private constructor keeps it the only one.
     */
    public static final InputChecker INSTANCE = new InputChecker();

    private InputChecker()
    {
    }

    private boolean isCardNumber(final TextView widget)
    {
        if (ErrorGuard.isBlocked(this)) return false;
        try
        {
            final String raw = ViewText.getText(widget);
            final String sanitized = new Regex("\\s").replace(raw, "");
            final int length = sanitized.length();
            // After whitespace is removed, lengths outside 12 to 19 fail before any digit is read;
            // a blank field has length 0 and fails here.
            if (length < 12 || length > 19) return false;

            // Luhn checksum, walking the digits from the right
            int sum = 0;
            boolean alternate = false;
            for (int i = length - 1; i >= 0; i--)
            {
                final char c = sanitized.charAt(i);
                // Any non-digit, such as a dash, rejects the whole field.
                if (!Character.isDigit(c)) return false;

                int digit = DigitValues.digitToInt(c);
                // Every second digit from the right is doubled. For 4111111111111111 the doubled
                // digits give 7*2 + 8 = 22 and the others give 8, so the sum is 30 and the number
                // passes.
                if (alternate)
                {
                    digit *= 2;
                    // For doubled values 10 to 18, digit % 10 + 1 is their digit sum: 16 becomes
                    // 7.
                    if (digit > 9) digit = (digit % 10) + 1;
                }
                sum += digit;
                alternate = !alternate;
            }
            return sum % 10 == 0;
        }
        catch (Throwable error)
        {
            ErrorGuard.handleError(error, this);
            return false;
        }
    }

    private boolean isEmail(final TextView widget)
    {
        if (ErrorGuard.isBlocked(this)) return false;
        try
        {
            // The mask keeps only class and variation bits, so a field declared as email matches
            // whatever other flags it has; otherwise its current text must match the email
            // pattern, and empty text never does.
            if ((widget.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION)) == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) return true;
            final CharSequence text = ViewText.getText(widget);
            return text != null && text.length() != 0 && Patterns.EMAIL_ADDRESS.matcher(text).matches();
        }
        catch (Throwable error)
        {
            ErrorGuard.handleError(error, this);
            return false;
        }
    }

    private boolean isPassword(final TextView widget)
    {
        if (ErrorGuard.isBlocked(this)) return false;
        try
        {
            // A field counts as a password by its declared type, or by a
            // PasswordTransformationMethod set on the widget.
            return (widget.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION)) == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) || widget.getTransformationMethod() instanceof PasswordTransformationMethod;
        }
        catch (Throwable error)
        {
            ErrorGuard.handleError(error, this);
            return false;
        }
    }

    private boolean isPersonName(final TextView widget)
    {
        if (ErrorGuard.isBlocked(this)) return false;
        try
        {
            return (widget.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION)) == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        }
        catch (Throwable error)
        {
            ErrorGuard.handleError(error, this);
            return false;
        }
    }

    private boolean isPostalAddress(final TextView widget)
    {
        if (ErrorGuard.isBlocked(this)) return false;
        try
        {
            return (widget.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION)) == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        }
        catch (Throwable error)
        {
            ErrorGuard.handleError(error, this);
            return false;
        }
    }

    private boolean isPhone(final TextView widget)
    {
        if (ErrorGuard.isBlocked(this)) return false;
        try
        {
            // Exact equality, unlike the masked checks, so a phone field with any extra flag or
            // variation bits does not match.
            return widget.getInputType() == InputType.TYPE_CLASS_PHONE;
        }
        catch (Throwable error)
        {
            ErrorGuard.handleError(error, this);
            return false;
        }
    }

    public static boolean isSensitiveField(final View view)
    {
        if (ErrorGuard.isBlocked(InputChecker.class)) return false;
        try
        {
            // A view that is not a TextView falls through to false.
            if (view instanceof TextView)
            {
                final TextView textView = (TextView) view;
                if (INSTANCE.isPassword(textView)) return true;
                if (INSTANCE.isCardNumber(textView)) return true;
                if (INSTANCE.isPersonName(textView)) return true;
                if (INSTANCE.isPostalAddress(textView)) return true;
                if (INSTANCE.isPhone(textView))
                {
                    return true;
                }
                return INSTANCE.isEmail(textView);
            }
        }
        catch (Throwable error)
        {
            ErrorGuard.handleError(error, InputChecker.class);
        }
        return false;
    }
}
