// Stand-in for the outside countdown-view library's display config (cn.iwgang.countdownview),
// kept under the obfuscated names the callers use (d, d.b_2, d.a_2). Written for this project.
package cn.iwgang.countdownview;

/** Display config for {@link CountdownView#a(d)}; build it with {@link b_2}. */
public class d {
    final Integer timeTextColor;
    final a_2 style;

    d(Integer timeTextColor, a_2 style) {
        this.timeTextColor = timeTextColor;
        this.style = style;
    }

    /** Style of the box around the time: its frame colour. */
    public static class a_2 {
        Integer frameColor;

        public a_2() {
        }

        /** Sets the frame colour (ARGB); null leaves it unset. */
        public a_2 a(Integer color) {
            this.frameColor = color;
            return this;
        }
    }

    /** Builder of a {@link d}. */
    public static class b_2 {
        private Integer timeTextColor;
        private a_2 style;

        public b_2() {
        }

        /** Sets the colour (ARGB) of the time text. */
        public b_2 a(int color) {
            this.timeTextColor = color;
            return this;
        }

        /** Sets the style of the box around the time. */
        public b_2 a(a_2 style) {
            this.style = style;
            return this;
        }

        /** Builds the config. */
        public d a() {
            return new d(timeTextColor, style);
        }
    }
}
