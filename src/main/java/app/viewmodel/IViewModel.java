package app.viewmodel;

/**
 * A screen's model.
 */
public interface IViewModel {
}
