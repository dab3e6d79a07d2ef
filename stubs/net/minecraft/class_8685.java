// Stand-in for Minecraft's SkinTextures record (intermediary class_8685) and its Model enum (class_7920).
package net.minecraft;

public record class_8685(class_2960 comp_1626, String textureUrl, class_2960 comp_1627, class_2960 comp_1628,
                         class_7920 comp_1629, boolean secure) {
    public enum class_7920 {
        field_41122("slim"), field_41123("wide");

        private final String name;

        class_7920(String name) { this.name = name; }

        @Override
        public String toString() { return name; }
    }
}
