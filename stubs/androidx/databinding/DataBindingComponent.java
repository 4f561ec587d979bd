/*
 * Stand-in for the androidx.databinding.DataBindingComponent that the data-binding compiler
 * generates; every binding adapter here is static, so it declares nothing.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
