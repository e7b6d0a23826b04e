package oblanex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.config.EffectUtils;
import app.splitinstall.DelegatingSplitInstallService;
import app.splitinstall.PasswordCipher;

import java.util.Enumeration;

/**
 * switchId 0 picks the pack service, 2 marks a value parsed from bytes, and any other value builds
 * DelegatingSplitInstallService.
 */
public final class TestingModeProvider implements internal.Provider {

  public final int switchId;
  /**
   * Typed as Object because the byte-array constructor stores parsed values here instead of
   * providers.
   */
  public Object firstProvider;
  public Object secondProvider;
  public Object thirdProvider;

  public TestingModeProvider(internal.Provider baseConfigProvider, internal.Provider extraProvider, internal.Provider alternativeProvider, int i) {
    this.switchId = i;
    this.firstProvider = baseConfigProvider;
    this.secondProvider = extraProvider;
    this.thirdProvider = alternativeProvider;
  }

  @Override
  public final Object get() {
    int switchId = this.switchId;
    Object thirdProvider = this.thirdProvider;
    Object secondProvider = this.secondProvider;
    Object firstProvider = this.firstProvider;
    switch (switchId) {
      case 0:
        {
          Context context = ((ContextProvider) firstProvider).getContext();
          internal.ProviderHolder debugAssetPackComponentHolder = internal.ProviderHolders.lazy((internal.Provider) secondProvider);
          internal.ProviderHolder realAssetPackComponentHolder = internal.ProviderHolders.lazy((internal.Provider) thirdProvider);
          String testingDir = null;
          try {
            // 128 is PackageManager.GET_META_DATA; without it metaData is not filled in.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
            if (metaData != null) {
              testingDir = metaData.getString("local_testing_dir");
            }
          } catch (PackageManager.NameNotFoundException ignored) {
          }
          // No "local_testing_dir" entry (or an unknown package) selects the second provider;
          // otherwise the third. Only the chosen one is resolved.
          AssetPackService service = (AssetPackService) (testingDir == null ? debugAssetPackComponentHolder.get() : realAssetPackComponentHolder.get());
          PasswordCipher.checkNotNull(service);
          return service;
        }
      default:
        {
          internal.ProviderHolder taskCreator = internal.ProviderHolders.lazy((internal.Provider) firstProvider);
          internal.ProviderHolder serviceHolder = internal.ProviderHolders.lazy((internal.Provider) secondProvider);
          internal.ProviderHolder packStateManager = internal.ProviderHolders.lazy((internal.Provider) thirdProvider);
          return new DelegatingSplitInstallService(taskCreator, serviceHolder, packStateManager);
        }
    }
  }

  /**
   * Walks the elements of the top-level sequence. A later element of the same kind overwrites an
   * earlier one.
   */
  public TestingModeProvider(byte[] privateKey) {
    this.switchId = 2;
    Enumeration en = asn1.SequenceElement.fromObject(privateKey).elements();
    while (en.hasMoreElements()) {
      asn1.EncodableElement obj = (asn1.EncodableElement) en.nextElement();
      if (obj instanceof asn1.SequenceElement) {
        this.firstProvider = asn1.SequenceElement.fromObject(obj);
        continue;
      }
      if (obj instanceof asn1.TaggedElement) {
        this.secondProvider = asn1.SequenceElement.fromTagged((asn1.TaggedElement) obj, false);
        continue;
      }
      if (obj instanceof asn1.ByteStringElement) {
        asn1.ByteStringElement byteString;
        if (obj != null && !(obj instanceof asn1.ByteStringElement)) {
          if (!(((Object) obj) instanceof byte[])) {
            throw new IllegalArgumentException("illegal object in getInstance: "
                .concat(obj.getClass().getName()));
          }
          try {
            byteString = (asn1.ByteStringElement) asn1.PrimitiveElement.fromByteArray((byte[]) (Object) obj);
          } catch (Exception arg8) {
            throw new IllegalArgumentException(EffectUtils.appendException(arg8,
                new StringBuilder("encoding error in getInstance: ")));
          }
        } else {
          byteString = (asn1.ByteStringElement) obj;
        }
        // Only the byte contents are kept, not the element.
        this.thirdProvider = byteString.getBytes();
      }
    }
  }
}
