/*
 * Serves two unrelated roles, chosen by constructor. The provider constructor records three
 * dependencies and a switch id, and get() uses that id to decide what to build. Branch 0 returns
 * an AssetPackService, picking one of two providers by reading the app's manifest metadata. Any
 * other id builds a DelegatingSplitInstallService from three lazy holders. The byte-array
 * constructor instead parses a DER-encoded ASN.1 sequence into the same three fields and sets the
 * id to 2.
 */
package assetpacks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.config.EffectUtils;
import app.splitinstall.ContextProvider;
import app.splitinstall.DelegatingSplitInstallService;
import app.splitinstall.PasswordCipher;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

public final class TestingModeProvider implements internal.Provider {

  /**
   * 0 selects the asset pack service branch; any other value, including the 2 set by the
   * byte-array constructor, takes the default branch.
   */
  public final int switchId;
  /**
   * Typed as Object because the byte-array constructor stores ASN.1 sequences and a byte array
   * here instead of providers.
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
          // Both providers are wrapped lazily, and only the holder chosen below has get() called
          // on it.
          internal.ProviderHolder debugAssetPackComponentHolder = internal.ProviderHolders.lazy((internal.Provider) secondProvider);
          internal.ProviderHolder realAssetPackComponentHolder = internal.ProviderHolders.lazy((internal.Provider) thirdProvider);
          String testingDir = null;
          try {
            // 128 is PackageManager.GET_META_DATA, needed for metaData to be filled. If the
            // package is not found, the exception is ignored and testingDir stays null.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
            if (metaData != null) {
              testingDir = metaData.getString("local_testing_dir");
            }
          } catch (PackageManager.NameNotFoundException ignored) {
          }
          // No local_testing_dir value selects the second provider; any value selects the third.
          // In the component wiring, these are the remote service and the local testing service.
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
   * Walks the top-level elements of the parsed sequence. A nested sequence goes to firstProvider,
   * a tagged object's implicitly tagged sequence goes to secondProvider, and an octet string's
   * bytes go to thirdProvider. Other element types are skipped. A later element of the same kind
   * overwrites an earlier one. Malformed input makes ASN1Sequence.getInstance throw.
   */
  public TestingModeProvider(byte[] privateKey) {
    this.switchId = 2;
    Enumeration en = ASN1Sequence.getInstance(privateKey).getObjects();
    while (en.hasMoreElements()) {
      ASN1Encodable obj = (ASN1Encodable) en.nextElement();
      if (obj instanceof ASN1Sequence) {
        this.firstProvider = ASN1Sequence.getInstance(obj);
        continue;
      }
      if (obj instanceof ASN1TaggedObject) {
        // false requests implicit tagging, so the tagged content itself is read as the sequence.
        this.secondProvider = ASN1Sequence.getInstance((ASN1TaggedObject) obj, false);
        continue;
      }
      if (obj instanceof ASN1OctetString) {
        ASN1OctetString byteString;
        if (obj != null && !(obj instanceof ASN1OctetString)) {
          if (!(((Object) obj) instanceof byte[])) {
            throw new IllegalArgumentException("illegal object in getInstance: "
                .concat(obj.getClass().getName()));
          }
          try {
            byteString = (ASN1OctetString) ASN1Primitive.fromByteArray((byte[]) (Object) obj);
          } catch (Exception e) {
            throw new IllegalArgumentException(EffectUtils.appendException(e,
                new StringBuilder("encoding error in getInstance: ")));
          }
        } else {
          byteString = (ASN1OctetString) obj;
        }
        // Stores the raw content bytes of the octet string, without its tag and length.
        this.thirdProvider = byteString.getOctets();
      }
    }
  }
}
