/*
 * Callbacks that NameBarView sends when its buttons are tapped or a name is chosen.
 */
package net.brivovia.sswriter;

public interface NameBarViewListener{
    void selectLineButtonTapped();
    void historyButtonTapped();
    void addNameButtonTapped();
    void nextLineButtonTapped();
    void nameChoosed(String name);

}
