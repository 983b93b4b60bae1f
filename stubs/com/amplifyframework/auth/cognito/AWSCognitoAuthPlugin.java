// Stand-in for Amplify (com.amplifyframework), whose storage plugin is not served here and whose
// Cognito sign-in and S3 bucket cannot be reached; see README.
package com.amplifyframework.auth.cognito;

public class AWSCognitoAuthPlugin {
}
