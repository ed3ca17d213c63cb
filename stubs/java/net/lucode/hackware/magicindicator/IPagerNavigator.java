// Stand-in for MagicIndicator's navigator type (net.lucode.hackware.magicindicator), which no registry
// serves. This is a stand-in: what a MagicIndicator hands the page callbacks on to.
package net.lucode.hackware.magicindicator;

public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
