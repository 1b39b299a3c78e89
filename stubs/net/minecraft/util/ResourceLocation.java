// Stand-in for Minecraft 1.12.2's net.minecraft.util.ResourceLocation: a lower-cased "namespace:path" id.
package net.minecraft.util;

public class ResourceLocation implements Comparable<ResourceLocation> {
    protected final String resourceDomain;
    protected final String resourcePath;

    /** "ns:path", or "path" for the minecraft namespace. */
    public ResourceLocation(String location) {
        this(domainOf(location), location.substring(location.indexOf(':') + 1));
    }

    public ResourceLocation(String domain, String path) {
        this.resourceDomain = (domain == null || domain.isEmpty() ? "minecraft" : domain).toLowerCase(java.util.Locale.ROOT);
        this.resourcePath = path.toLowerCase(java.util.Locale.ROOT);
    }

    private static String domainOf(String location) {
        int colon = location.indexOf(':');
        return colon < 0 ? "minecraft" : location.substring(0, colon);
    }

    /** getResourcePath */
    public String func_110623_a() {
        return resourcePath;
    }

    @Override
    public String toString() {
        return resourceDomain + ":" + resourcePath;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public int compareTo(ResourceLocation o) {
        // Orders by the whole "ns:path" text, while Minecraft orders by namespace and then by
        // path, so "a1:x" sorts before "a:x" here but after it there.
        return toString().compareTo(o.toString());
    }
}
