/*
 * Asking this provider throws, through its base, where the library's provider builds its object
 * from the nine providers.
 */
package assetpacks;

/** Stand-in for one of the asset pack library's generated providers (see core.GeneratedProvider). */
public final class ExtractionCoordinatorProvider extends core.GeneratedProvider {
    public ExtractionCoordinatorProvider(internal.Provider dependency1, internal.Provider dependency2, internal.Provider dependency3, internal.Provider dependency4, internal.Provider dependency5, internal.Provider dependency6, internal.Provider dependency7, internal.Provider dependency8, internal.Provider dependency9) {
        super("asset pack library object ExtractionCoordinatorProvider", dependency1, dependency2, dependency3, dependency4, dependency5, dependency6, dependency7, dependency8, dependency9);
    }
}
